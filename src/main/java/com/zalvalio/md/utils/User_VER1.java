/*
 * A typed SQLite DataModel for User_Model1.VerifyMD rows, built from a Context.
 */
package com.zalvalio.md.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class User_VER1 extends DataModel<User_Model1.VerifyMD> {
    public User_VER1(Context context) {
        super(context);
    }
}
