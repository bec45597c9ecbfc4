/*
 * Record shapes read through the DataModel subclasses in this package, each with one field marked
 * @DbKEY. No field has an initializer, so a default instance, such as the one User_Common returns
 * when nothing is loaded, has null strings and zero ints.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbKEY;

public class User_Model {
    public static class YuanTu1 {
        @DbKEY
        public String id;
        public String state;
    }
    public static class Xiaoxi1 {
        @DbKEY
        public String id;
        public String state;
    }
    public static class Wifi1 {
        @DbKEY
        public String id;
        public String state;
    }
    public static class SQInfo {
        @DbKEY
        public String id;
        public String state;
    }
    public static class Video {
        @DbKEY
        public String id;
        public String videopath;
    }
    public static class Count {
        @DbKEY
        public String id;
        public String 关键词;
    }
    public static class LoginInfo {
        @DbKEY
        public String id;
        public String wx昵称;
        public String wx头像;
        public String 手机号;
        public String password;
    }
    public static class SQ_STATE {
        /**
         * SQ_STATE, Verify and both BaoBao types use an int id, which is 0 in a default instance;
         * the other types use a String id, which is null.
         */
        @DbKEY
        public int id;
        public String state;
    }
    public static class Verify {
        @DbKEY
        public int id;
        public int userid;
        public String username;
        public String password;
        public int store_id;
        public String prepare_date;
        public String body_state;
    }
    public static class BaoBaoInfo {
        @DbKEY
        public int id;
        public String member_id;
        public String baobaoid;
        public String baobaoname;
        public String head_pic;
    }
    public static class BaoBaoJLInfo {
        @DbKEY
        public int id;
        public String member_id;
        public String baobaoid;
        public String baobaoname;
        public String head_pic;
        /**
         * username is the column that User_Common.getJLBaoBao matches against a quoted literal.
         */
        public String username;
        public String password;
    }
    public static class Info {
        @DbKEY
        public String id;
        public String wx昵称;
        public String wx头像;
        public String 手机号;
        public String password;
    }

}
