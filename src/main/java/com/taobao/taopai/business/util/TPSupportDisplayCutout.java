package com.taobao.taopai.business.util;

public class TPSupportDisplayCutout {
    public static boolean isCutoutScreen(Object p0, Object p1) {
        return false;
    }

    public static int getCutoutHeight(Object p0, Object p1) {
        return 0;
    }
}
