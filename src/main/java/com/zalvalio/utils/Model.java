/*
 * Plain field holders grouped under one outer class. Most of them carry an int state and a String
 * info, the list-style ones add an int total, and per-item data sits in nested Info classes. The
 * goods item shapes in CartList, GoodsList, CollectList, yicaigou_goods and OrderList.Info.Child
 * repeat the same product fields. IndexGoods.Info has one copying constructor per source shape, so
 * any of them can be turned into that single item type. OrderTOJson is the row type of
 * DAL_OrderTOJson, which fills it from ticked CartList.Info items.
 */
package com.zalvalio.utils;

import Fast.Model.SerializableV1;
import Fast.SQLite.DbKEY;

import java.util.List;

public class Model {

    /**
     * 描述：添加反馈
     */
    public static class AddFeedBack {
        /**
         * state and info start at 0 and the empty string, so a holder that is never filled reads
         * as state 0 with no text; the same defaults recur in the classes below.
         */
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：地址列表
     */
    public static class AddressList {
        public int state = 0;
        /**
         * No list field is declared here, so total and the nested Info class stand apart from each
         * other.
         */
        public int total = 0;
        public String info = "";
        public static class Info extends SerializableV1 {
            public String AddresrGuid = "";
            public String DetailedAddress = "";
            public String ConsigneePhone = "";
            public String Consignee = "";
            /**
             * IsDefault is an int flag that defaults to 0, unlike the String fields around it.
             */
            public int IsDefault=0;

        }
    }

    /**
     * 描述：添加地址
     */
    public static class Addaddress {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：默认地址
     */
    public static class DefaultAddress {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：修改地址
     */
    public static class EditAddress {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：删除地址
     */
    public static class DeleteAddress {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：购物车列表
     */
    public static class CartList {
        public int state = 0;
        public int total = 0;
        public String info = "";

        public static class Info extends SerializableV1 {
            /**
             * Defaults to 1, so a newly built item counts as ticked and
             * DAL_OrderTOJson.SaveCartToJson copies it; any value other than 1 is skipped there.
             */
            public int chk = 1;//0未打对勾 1打勾
            public String 编号 = "";
            public String 品名 = "";
            public String 单位 = "";
            /**
             * Prices are float, so amounts such as 0.1 are held only approximately and sums can
             * drift in the last digits.
             */
            public float 本站价 = 0;
            public float 三团价 = 0;
            public String 图片路径 = "";
            public String url = "";
            public int 是否收藏 = 0;
            public int 数量 = 0;
            /**
             * critical_value has no initializer and so starts at 0. SaveCartToJson does not copy
             * it, so the critical_value of the saved OrderTOJson stays 0.
             */
            public int critical_value;
        }
    }

    /**
     * 描述：添加购物车
     */
    public static class AddCart {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：删除购物车商品
     */
    public static class Delgoods {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：添加收藏
     */
    public  static  class Collect {
        public int state = 0;
        public String info = "";
    }

    /**
     * 描述：判断商品是否已被收藏
     */
    public  static  class IsCollect {
        public int state = 0;
        public String info = "";
        /**
         * Besides state and info, this holder has an int 是否收藏, which stays 0 until it is set.
         */
        public int 是否收藏 = 0;
    }

    /**
     * 描述：商品列表
     */
    public static class GoodsList {
        public int state = 0;
        public int total = 0;
        public String info = "";

        public static class Info extends SerializableV1 {
            public String 编号 = "";
            public String 品名 = "";
            public String 单位 = "";
            public float 本站价 = 0;
            public float 三团价 = 0;
            public String 图片路径 = "";
            public String url = "";
            /**
             * 价格 and 数量 exist on top of the fields IndexGoods.Info copies, so the
             * IndexGoods.Info(GoodsList.Info) constructor drops both.
             */
            public float 价格 = 0;
            public int 数量 = 0;
            public int 是否收藏=0;
        }
    }

    /**
     * 描述：修改信息
     */
    public  static  class EditInfo {
        public int state = 0;
        public String info = "";
        /**
         * Unlike most nested Info types here, this Info does not extend SerializableV1; the same
         * holds for Login.UserInfo and TypeList.Info.
         */
        public static class Info {
            public String wx昵称 = "";
            public String wx头像 = "";
            public String 手机号码 = "";
        }
    }

    /**
     * 描述：收藏列表
     */
    public  static  class CollectList {
        public int state = 0;
        public int total = 0;
        public String info = "";
        /**
         * CollectList.Info has exactly the eight product fields and no 价格 or 数量, so
         * IndexGoods.Info(CollectList.Info) copies it completely.
         */
        public static  class Info extends  SerializableV1 {
            public String 编号 = "";
            public String 品名 = "";
            public String 单位 = "";
            public float 本站价 = 0;
            public float 三团价 = 0;
            public String 图片路径 = "";
            public String url = "";
            public int 是否收藏 = 0;
        }

    }

    /**
     * 描述：提交订单
     */
    public static  class SubmitOrder {
        public int state = 0;
        public String info = "";
    }
    /**
     * 描述：订单列表
     */
    public static  class OrderList {
        public int state = 0;
        public int total = 0;
        public String info = "";

        public static  class Info extends SerializableV1 {
            public int id = 0;
            public String 订单编号 = "";
            /**
             * The order totals and counts are Strings here, while the prices in Child are float;
             * parse 总金额 or 商品种类数 before doing arithmetic with them.
             */
            public String 总金额 = "";
            public String 商品种类数 = "";
            public String 下单时间 = "";
            public String 地址 = "";

            public String 收货人 = "";
            public String 手机号 = "";
            public String 备注 = "";
            public String 是否支付 = "";
            /**
             * 子订单列表 has no initializer, so it is null until assigned; check it before iterating.
             */
            public List<Child> 子订单列表;

            public static  class Child  extends SerializableV1 {
                public String 编号 = "";
                public String 品名 = "";
                public String 单位 = "";
                public float 本站价 = 0;
                public float 三团价 = 0;
                public String 图片路径 = "";
                public String url = "";
                public float 价格 = 0;
                public int 数量 =0;
                public int 是否收藏 = 0;
            }
        }
    }

    /**
     * 描述：登录
     */
    public static  class Login {
        public int state = 0;
        /**
         * Unlike the other classes, info here is a UserInfo object rather than a String, and it is
         * null until assigned.
         */
        public UserInfo info;

        public static  class UserInfo {
            public String wx昵称 = "";
            public String wx头像 = "";
            public String 手机号 = "";
        }
    }

    /**
     * 描述：商城首页商品
     */
    public static class IndexGoods {
        public int state = 0;
        public int total = 0;
        public String info = "";
        public static class Info extends SerializableV1 {

            /**
             * The empty constructor must be declared next to the copying ones, because declaring
             * any constructor removes Java's implicit default one.
             */
            public Info() {
            }

            /**
             * None of the copying constructors set imgurl, id or sales, so after one of them runs
             * these stay null, 0 and 0.
             */
            public String imgurl;
            public int id=0;
            public int sales=0;

            /**
             * Each copying constructor takes the same eight product fields from its source. Java
             * runs the field initializers declared further down before the constructor body, so
             * the copied values are not reset to those defaults. A null argument throws
             * NullPointerException on the first read.
             */
            public Info(CollectList.Info item) {
                编号 = item.编号;
                品名 = item.品名;
                单位 = item.单位;
                本站价 = item.本站价;
                三团价 =  item.三团价;
                图片路径 = item.图片路径;
                url = item.url;
                是否收藏 = item.是否收藏;
            }
            public Info(CartList.Info item) {
                编号 = item.编号;
                品名 = item.品名;
                单位 = item.单位;
                本站价 = item.本站价;
                三团价 =  item.三团价;
                图片路径 = item.图片路径;
                url = item.url;
                是否收藏 = item.是否收藏;
            }
            /**
             * yicaigou_goods.Info also has 价格 and 数量, which this constructor leaves out.
             */
            public Info(yicaigou_goods.Info item) {
                编号 = item.编号;
                品名 = item.品名;
                单位 = item.单位;
                本站价 = item.本站价;
                三团价 =  item.三团价;
                图片路径 = item.图片路径;
                url = item.url;
                是否收藏 = item.是否收藏;
            }
            /**
             * From an OrderTOJson row only the display fields are taken; id, 商品编号, 数量, 单价 and
             * critical_value are not copied.
             */
            public Info(OrderTOJson item) {
                编号 = item.编号;
                品名 = item.品名;
                单位 = item.单位;
                本站价 = item.本站价;
                三团价 =  item.三团价;
                图片路径 = item.图片路径;
                url = item.url;
                是否收藏 = item.是否收藏;
            }
            public Info(GoodsList.Info item) {
                编号 = item.编号;
                品名 = item.品名;
                单位 = item.单位;
                本站价 = item.本站价;
                三团价 =  item.三团价;
                图片路径 = item.图片路径;
                url = item.url;
                是否收藏 = item.是否收藏;
            }

            public String 编号 = "";
            public String 品名 = "";
            public String 单位 = "";
            public float 本站价 = 0;
            public float 三团价 = 0;
            public String 图片路径 = "";
            public String url = "";
            public int 是否收藏 = 0;
        }
    }

    /**
     * 描述：分类
     */
    public static class TypeList {
        public int state = 0;
        public int total = 0;
        public String info = "";
        /**
         * TypeList.Info keys its entries with an int id and a separate String 类别编号.
         */
        public static class Info {
            public int id = 0;
            public String 类别编号 = "";
            public String 类别名 = "";
            public String 图片 = "";
        }
    }

    /**
     * 描述：一采购商品
     */
    public static class yicaigou_goods {
        public int state = 0;
        public int total = 0;
        public String info = "";
        public static class Info extends SerializableV1 {
            public String 编号 = "";
            public String 品名 = "";
            public String 单位 = "";
            public float 本站价 = 0;
            public float 三团价 = 0;
            public String 图片路径 = "";
            public String url = "";
            public float 价格 = 0;
            public int 数量 = 0;
            public int 是否收藏 = 0;
        }
    }



    /**
     * 描述：提交订单json
     */
    public static class InfoTOJson {
        /**
         * There is no state or info here. 总金额 is a String that starts as "0" rather than empty.
         */
        public String address_id = "";
        public String 总金额 = "0";
        public String 备注 = "";
    }


    /**
     * 描述：提交订单商品json
     */
    public static class OrderTOJson {
        /**
         * SaveCartToJson overwrites this id with 1, 2, 3 and so on for the kept items; the initial
         * value 1 applies only to objects built elsewhere.
         */
        @DbKEY
        public int id=1;
        /**
         * SaveCartToJson fills both 商品编号 and 编号 from the cart item's 编号, and fills 单价 from 本站价.
         */
        public String 商品编号 = "";
        public int 数量=0;
        public float 单价=0;
        public String 编号 = "";
        public String 品名 = "";
        public String 单位 = "";
        public float 本站价 = 0;
        public float 三团价 = 0;
        public String 图片路径 = "";
        public String url = "";
        public int 是否收藏 = 0;
        public int critical_value;

    }


    /**
     * 描述：地址json
     */
    public static class AddressTOJson {
        public String 详细地址 = "";
        public String 手机号 = "";
        public String 收货人 = "";
    }

    /**
     * 描述：首页头数据
     */
    public static class Data_Count {
        /**
         * Data_Count holds only counters besides state and has no info text; every counter starts
         * at 0.
         */
        public int state = 0;
        public int collect_count = 0;
        public int order_count = 0;
        public int goods_count = 0;
    }
}
