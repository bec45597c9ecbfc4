/*
 * Shared helpers: the server base URL and endpoints built from it, SMS gateway settings, a
 * blank-value check, a Wi-Fi check, keyboard hiding, today's date, and the member login request.
 * Login and Login1 both go through memberLogin. On success, the server's profile fields and the
 * given credentials are saved as a single Verify record, replacing any earlier one. Login1 then
 * also opens MainActivity and calls Util's exit().
 */
package com.zalvalio.utils;

import Fast.Config.AppConfig;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalvalio.HLM.LoginActivity;
import com.zalvalio.HLM.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class CommonUtily {

    /* 服务器地址（取自服务器设置） */
    public static String url = AppConfig.getServer();
    /* 版本信息 */
    public static String update = url + "/API/update.xml";

    /* 短信网关 */
    public static String sms = url + "/sms.aspx";
    /**
     * Fixed SMS action. The gateway fields below start empty except checkcontent, and nothing in
     * this class sets them.
     */
    public static String action = "send";
    public static String userid = "";
    public static String account = "";
    public static String password = "";
    public static String sendTime = "";
    public static String taskName = "";
    public static String checkcontent = "0";
    public static String mobilenumber = "";
    public static String countnumber = "";
    public static String telephonenumber = "";

    /**
     * 空字符串或空集合
     */
    public static boolean isNull(Object value) {
        // An empty collection counts as null, the same as a blank string. Any other object is
        // judged by its trimmed toString, e.g. "  " is null and 0 is not.
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return value == null || value.toString().trim().length() == 0;
    }

    /**
     * 当前是否连着WIFI
     */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Wi-Fi counts only when it is the active, connected network; with no active network, info
        // is null and the result is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKbTwo(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String nowtime() {
        // Uses the default locale and time zone, zero-padded, so month 3 day 9 ends in "-03-09".
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 重新登录，保存登录信息
     */
    public static void Login(Context context, String username, String password) {
        // Logs in again without leaving the screen: on success it only stores the new credentials.
        memberLogin(context, username, password, false);
    }

    /**
     * 登录后进入首页，关闭注册页面
     */
    public static void Login1(Context context, String username, String password) {
        // Same request, but on success it also opens MainActivity and calls Util's exit().
        memberLogin(context, username, password, true);
    }

    /**
     * A nonzero state or a failed request stores nothing and shows nothing.
     */
    private static void memberLogin(final Context context, final String username, final String password, final boolean main) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        new Connect(context).post(url + "/Member/memberLogin", params, new Connect.HttpListener() {
            @Override
            public void success(String response) {
                LoginActivity.memberLoginstate s = new LoginActivity.memberLoginstate();
                JsonHelper.JSON(s, response);
                if (s.state == 0) {
                    LoginActivity.memberLoginstate.Info info = new LoginActivity.memberLoginstate.Info();
                    JsonHelper.JSON(info, s.info);
                    // The saved record joins the given username and password with the server's
                    // body_state, store_id, id and prepare_date.
                    User_Model.Verify v = new User_Model.Verify();
                    v.username = username;
                    v.password = password;
                    v.body_state = info.body_state;
                    v.store_id = info.store_id;
                    v.userid = info.id;
                    v.prepare_date = info.prepare_date;
                    User_VER ver = new User_VER(context);
                    // Deleting every row first keeps at most one saved login.
                    ver.deleteWhere("1=1");
                    ver.save(v);
                    if (main) {
                        context.startActivity(new Intent(context, MainActivity.class));
                        Util.getInstance().exit();
                    }
                }
            }

            @Override
            public void fail(int statusCode, String result) {
            }

            @Override
            public void progress(int bytesWritten, int totalSize) {
            }

            @Override
            public void finish() {
            }
        });
    }
}
