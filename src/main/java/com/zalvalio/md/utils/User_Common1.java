/*
 * Reads one stored row of each local SQLite model (verification, login state, YuanTu, Xiaoxi,
 * Wifi) through its DataModel's findWhere with the condition 1=1, which matches any row. Each
 * getter prints the stack trace of a failed read instead of throwing. When nothing comes back, it
 * returns a fresh object with default fields, so none of these getters returns null.
 */
package com.zalvalio.md.utils;

import android.content.Context;

public class User_Common1 {

    public static User_Model1.VerifyMD getVerify(Context mContext) {
        User_Model1.VerifyMD info = null;

        try {

            info = new User_VER1(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty table and a failed read both land here, giving a VerifyMD with id 0, store_id 0
        // and null strings.
        if (info == null) {
            info = new User_Model1.VerifyMD();
        }
        return info;
    }
    public static User_Model1.Loginstate getState(Context mContext) {
        User_Model1.Loginstate info = null;

        try {

            info = new User_LoginState(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new User_Model1.Loginstate();
        }
        return info;
    }
    public static User_Model1.YuanTu getyt(Context mContext) {
        User_Model1.YuanTu cou = null;

        try {

            cou = new DAL_YuanTu(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cou == null) {
            cou = new User_Model1.YuanTu();
        }
        return cou;
    }
    public static User_Model1.Xiaoxi getxx(Context mContext) {
        User_Model1.Xiaoxi cou = null;

        try {

            cou = new DAL_Xiaoxi(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cou == null) {
            cou = new User_Model1.Xiaoxi();
        }
        return cou;
    }
    public static User_Model1.Wifi getwi(Context mContext) {
        User_Model1.Wifi cou = null;

        try {

            cou = new DAL_Wifi(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cou == null) {
            cou = new User_Model1.Wifi();
        }
        return cou;
    }
}
