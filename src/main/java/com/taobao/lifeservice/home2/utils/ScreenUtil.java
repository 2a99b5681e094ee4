/*
 * Reads the activity's display size in pixels from a new DisplayMetrics on each call.
 */
package com.taobao.lifeservice.home2.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getDisplayWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Queried on every call, so a rotation shows in the next result; the activity must have a
        // window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
