/*
 * A typed SQLite DataModel for User_Model1.Wifi rows, built from a Context.
 */
package com.zalvalio.md.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_Wifi extends DataModel<User_Model1.Wifi> {
    public DAL_Wifi(Context context) {
        super(context);
    }
}
