/*
 * Static read helpers, one for each DataModel subclass in this package. Each helper builds a new
 * DAO from the given context, loads a record or list, and prints the stack trace of any exception.
 * If nothing was loaded, it returns a freshly constructed instance or an empty list instead.
 * Callers therefore always get a non-null result, but they cannot tell a missing record from a
 * failed read. No state is kept between calls.
 */
package com.zalvalio.utils;

import android.content.Context;

import java.util.ArrayList;

public class User_Common {

    /**
     * Returns the User_VER record that findWhere yields. When nothing comes back, it returns a new
     * Verify whose int fields are 0 and whose strings are null.
     */
    public static User_Model.Verify getVerify(Context mContext) {
        User_Model.Verify info = null;

        try {

            // The condition 1=1 is true for every row, so no filter is applied; which row comes
            // back when several exist depends on DataModel.
            info = new User_VER(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // info is null here both when the read threw and when findWhere produced null, and this
        // single fallback covers both cases.
        if (info == null) {
            info = new User_Model.Verify();
        }
        return info;
    }
    /**
     * Same steps for SQ_STATE; the fallback has id 0 and a null state.
     */
    public static User_Model.SQ_STATE getSQ_state(Context mContext) {
        User_Model.SQ_STATE info = null;

        try {

            info = new SQ_STATE_VER(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new User_Model.SQ_STATE();
        }
        return info;
    }
    public static User_Model.SQInfo getSQInfo(Context mContext) {
        User_Model.SQInfo info = null;

        try {

            info = new SQ_VER(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new User_Model.SQInfo();
        }
        return info;
    }
    /**
     * The fallback Video has a null id and a null videopath.
     */
    public static User_Model.Video getVideo(Context mContext) {
        User_Model.Video video = null;

        try {

            video = new DAL_User_Video(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (video == null) {
            video = new User_Model.Video();
        }
        return video;
    }
    public static User_Model.BaoBaoInfo getBaoBao(Context mContext) {
        User_Model.BaoBaoInfo baoBao = null;

        try {

            baoBao = new DAL_BaoBao_Info(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (baoBao == null) {
            baoBao = new User_Model.BaoBaoInfo();
        }
        return baoBao;
    }
    /**
     * Returns every BaoBaoJLInfo row whose username equals id, or an empty list when the query
     * throws or yields null.
     */
    public static ArrayList<User_Model.BaoBaoJLInfo> getJLBaoBao(Context mContext, String id,String pwd) {
        ArrayList<User_Model.BaoBaoJLInfo>  info = null;

        try {

            DAL_BaoBao_JLInfo oRMDAO = new DAL_BaoBao_JLInfo(mContext);

            // 用户名作为字符串字面量转义后拼入
            String name = id == null ? null : "'" + id.replace("'", "''") + "'";
            // Quotes are doubled before the value is wrapped, so id ab'c becomes 'ab''c' and the
            // WHERE clause stays one literal. A null id concatenates as the word null, giving
            // username=null, which matches no row in SQL, so the method ends with an empty list.
            info = oRMDAO.sql("SELECT * FROM BaoBaoJLInfo where username="+name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new ArrayList<User_Model.BaoBaoJLInfo>();
        }
        return info;
    }
    /**
     * Same steps as the other helpers, over DAL_User_Count.
     */
    public static User_Model.Count getCount(Context mContext) {
        User_Model.Count cou = null;

        try {

            cou = new DAL_User_Count(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cou == null) {
            cou = new User_Model.Count();
        }
        return cou;
    }
    public static User_Model.YuanTu1 getyt(Context mContext) {
        User_Model.YuanTu1 info = null;

        try {

            info = new DAL_YuanTu1(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new User_Model.YuanTu1();
        }
        return info;
    }
    public static User_Model.Xiaoxi1 getxx(Context mContext) {
        User_Model.Xiaoxi1 info = null;

        try {

            info = new DAL_Xiaoxi1(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new User_Model.Xiaoxi1();
        }
        return info;
    }
    /**
     * getwi follows the same steps; the fallback Wifi1 has a null id and a null state.
     */
    public static User_Model.Wifi1 getwi(Context mContext) {
        User_Model.Wifi1 info = null;

        try {

            info = new DAL_Wifi1(mContext).findWhere("1=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new User_Model.Wifi1();
        }
        return info;
    }
}
