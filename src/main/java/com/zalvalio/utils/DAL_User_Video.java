/*
 * DataModel subclass over User_Model.Video, read by User_Common.getVideo.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_User_Video extends DataModel<User_Model.Video> {
    public DAL_User_Video(Context context) {
        super(context);
    }
}
