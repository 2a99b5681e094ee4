package com.taobao.taopai.utils;

public class TPLogUtils {
    public static void d(String p0) {
    }

    public static void info(String p0) {
    }

    public static void e(String p0) {
    }
}
