package com.taobao.taopai.business.util;

import android.app.Activity;
import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Object p0) {
        return 0;
    }

    public static Object dpToPx(Context p0, Object p1) {
        return null;
    }

    public static int getScreenHeight(Activity p0) {
        return 0;
    }

    public static boolean firstInstall(Context p0) {
        return false;
    }
}
