package com.taobao.taopai.utils;

public class NormalUtil {
    public static boolean isAndroidQ() {
        return false;
    }

    public static boolean safeEqualsTo(Object p0, Object p1) {
        return false;
    }
}
