/*
 * DataModel subclass over User_Model.SQInfo, read by User_Common.getSQInfo.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class SQ_VER extends DataModel<User_Model.SQInfo> {
    public SQ_VER(Context context) {
        super(context);
    }
}
