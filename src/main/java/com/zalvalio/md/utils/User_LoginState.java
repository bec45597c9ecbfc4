/*
 * A typed SQLite DataModel for User_Model1.Loginstate rows, built from a Context.
 */
package com.zalvalio.md.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class User_LoginState extends DataModel<User_Model1.Loginstate> {
    public User_LoginState(Context context) {
        super(context);
    }
}
