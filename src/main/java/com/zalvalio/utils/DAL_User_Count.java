/*
 * DataModel subclass over User_Model.Count, read by User_Common.getCount.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_User_Count extends DataModel<User_Model.Count> {
    public DAL_User_Count(Context context) {
        super(context);
    }
}
