package com.taobao.message.kit.util;

public class UIHandler {
    public static void postDelayed(Runnable arg0, long arg1) {}
    public static void removeCallbacks(Runnable arg0) {}
}
