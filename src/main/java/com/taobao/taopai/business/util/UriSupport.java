package com.taobao.taopai.business.util;

import android.net.Uri;
import java.util.Map;

public class UriSupport {
    public static int parseInt(Uri p0, String p1, int p2) {
        return 0;
    }

    public static boolean parseBool(Uri p0, String p1) {
        return false;
    }

    public static String[] parseTextArray(Uri p0, String p1) {
        return null;
    }

    public static boolean parseBool(Uri p0, String p1, boolean p2) {
        return false;
    }

    public static Map<String,String> getParameters(Uri p0) {
        return null;
    }

    public static boolean parseBool2(Uri p0, String p1, boolean p2) {
        return false;
    }

    public static int parseInt(Uri p0, String p1, int p2, int p3) {
        return 0;
    }
}
