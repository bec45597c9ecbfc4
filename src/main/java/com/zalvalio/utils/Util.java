/*
 * Holds a singleton list of activities that are finished together. Callers register each screen
 * with addActivity. exit finishes every registered activity in order and then clears the list, so
 * those activities are not finished again.
 */
package com.zalvalio.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 一组页面（注册流程等），完成后一起关闭
 */
public class Util {
    private static Util instance;
    private List<Activity> activities = new LinkedList<Activity>();

    public static Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
