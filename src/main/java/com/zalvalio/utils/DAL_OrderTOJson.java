/*
 * Replaces the stored order lines with the ticked items of a cart. Old rows are deleted first,
 * then each CartList.Info with chk 1 is copied field by field into a new OrderTOJson and saved.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbModel;

import android.content.Context;

import java.util.List;

public class DAL_OrderTOJson extends DbModel<Model.OrderTOJson> {


    public DAL_OrderTOJson(Context context) {
        super(context);
    }

    /**
     * A null list throws in the loop only after the delete has run, which leaves no saved lines.
     */
    public void SaveCartToJson(List<Model.CartList.Info> list) {
        // 清空已保存的订单商品
        deleteWhere("id>0");

        // Ids restart at 1 on every call and rise only for saved items, so chk values 1, 0, 1 give
        // ids 1 and 2.
        int _id = 1;

        for (Model.CartList.Info item : list) {
            if (item.chk == 1)// 只读取打对勾这些商品
            {
                Model.OrderTOJson _item = new Model.OrderTOJson();
                _item.id = _id;
                _item.商品编号 = item.编号;
                _item.数量 = item.数量;
                _item.单价 = item.本站价;
                _item.编号 = item.编号;
                _item.品名 = item.品名;
                _item.单位 = item.单位;
                _item.本站价 = item.本站价;
                _item.三团价 = item.三团价;
                _item.图片路径 = item.图片路径;
                _item.url = item.url;
                _item.是否收藏 = item.是否收藏;
                save(_item);
                _id++;
            }
        }


    }
}
