/*
 * Binds the Fast.SQLite DataModel base to User_Model.BaoBaoInfo; User_Common.getBaoBao reads
 * through it.
 */
package com.zalvalio.utils;

import Fast.SQLite.DataModel;

import android.content.Context;

public class DAL_BaoBao_Info extends DataModel<User_Model.BaoBaoInfo> {
    public DAL_BaoBao_Info(Context context) {
        super(context);
    }
}
