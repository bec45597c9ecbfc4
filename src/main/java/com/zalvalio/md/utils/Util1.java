/*
 * Gives the store side its own lazily made singleton, so its activity list is kept apart from
 * Util's.
 */
package com.zalvalio.md.utils;

import com.zalvalio.utils.Util;

/**
 * 一组门店端页面，登录后一起关闭
 */
public class Util1 extends Util {
    private static Util1 instance;

    public static Util1 getInstance() {
        if (instance == null) {
            instance = new Util1();
        }
        return instance;
    }
}
