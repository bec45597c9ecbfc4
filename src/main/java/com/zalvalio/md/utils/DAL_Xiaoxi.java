/*
 * A typed SQLite DataModel for User_Model1.Xiaoxi rows, built from a Context.
 */
package com.zalvalio.md.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_Xiaoxi extends DataModel<User_Model1.Xiaoxi> {
    public DAL_Xiaoxi(Context context) {
        super(context);
    }
}
