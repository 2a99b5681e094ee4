package com.taobao.taopai.business.util;

import android.net.Uri;

public class UriSupport {
    public static Object parseInt(Uri p0, String p1, int p2) {
        return null;
    }

    public static boolean parseBool(Uri p0, String p1) {
        return false;
    }

    public static Object parseTextArray(Uri p0, String p1) {
        return null;
    }

    public static Object parseBool(Uri p0, String p1, boolean p2) {
        return null;
    }

    public static Object getParameters(Uri p0) {
        return null;
    }

    public static Object parseBool2(Uri p0, String p1, boolean p2) {
        return null;
    }

    public static int parseInt(Uri p0, String p1, int p2, int p3) {
        return 0;
    }
}
