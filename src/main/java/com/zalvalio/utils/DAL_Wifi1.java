/*
 * DataModel subclass over User_Model.Wifi1, read by User_Common.getwi.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_Wifi1 extends DataModel<User_Model.Wifi1> {
    public DAL_Wifi1(Context context) {
        super(context);
    }
}
