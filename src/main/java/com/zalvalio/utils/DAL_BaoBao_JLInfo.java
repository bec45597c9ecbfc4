/*
 * Typed DataModel access for User_Model.BaoBaoJLInfo; User_Common.getJLBaoBao runs its SQL query
 * through it.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_BaoBao_JLInfo extends DataModel<User_Model.BaoBaoJLInfo> {
    public DAL_BaoBao_JLInfo(Context context) {
        super(context);
    }
}
