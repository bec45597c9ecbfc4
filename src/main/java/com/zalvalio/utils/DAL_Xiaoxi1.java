/*
 * DataModel subclass over User_Model.Xiaoxi1, read by User_Common.getxx.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_Xiaoxi1 extends DataModel<User_Model.Xiaoxi1> {
    public DAL_Xiaoxi1(Context context) {
        super(context);
    }
}
