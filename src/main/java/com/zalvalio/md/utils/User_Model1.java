/*
 * Row classes for the local SQLite tables, each with its key field tagged @DbKEY. Three of them
 * hold a string id and a state. The login state row has an int id, and the verification row holds
 * account fields and the store id.
 */
package com.zalvalio.md.utils;

import Fast.SQLite.DbKEY;

public class User_Model1 {
    public static class YuanTu {
        @DbKEY
        public String id;
        public String state;
    }
    public static class Xiaoxi {
        @DbKEY
        public String id;
        public String state;
    }
    public static class Wifi {
        @DbKEY
        public String id;
        public String state;
    }
    public static class Loginstate {
        @DbKEY
        public int id;
        public String state;
    }
    public static class VerifyMD {
        @DbKEY
        public int id;
        public String username;
        public String password;
        public String head_pic;
        public String introduce;
        public String no;
        public int store_id;
    }
}
