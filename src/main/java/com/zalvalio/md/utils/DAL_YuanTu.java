/*
 * A typed SQLite DataModel for User_Model1.YuanTu rows, built from a Context.
 */
package com.zalvalio.md.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_YuanTu extends DataModel<User_Model1.YuanTu> {
    public DAL_YuanTu(Context context) {
        super(context);
    }
}
