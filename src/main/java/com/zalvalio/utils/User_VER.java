/*
 * DataModel subclass over User_Model.Verify, read by User_Common.getVerify.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class User_VER extends DataModel<User_Model.Verify> {
    public User_VER(Context context) {
        super(context);
    }
}
