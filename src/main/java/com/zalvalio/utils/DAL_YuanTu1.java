/*
 * DataModel subclass over User_Model.YuanTu1, read by User_Common.getyt.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_YuanTu1 extends DataModel<User_Model.YuanTu1> {
    public DAL_YuanTu1(Context context) {
        super(context);
    }
}
