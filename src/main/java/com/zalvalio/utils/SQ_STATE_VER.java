/*
 * DataModel subclass over User_Model.SQ_STATE, read by User_Common.getSQ_state.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class SQ_STATE_VER extends DataModel<User_Model.SQ_STATE> {
    public SQ_STATE_VER(Context context) {
        super(context);
    }
}
