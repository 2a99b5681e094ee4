package com.taobao.taopai.business.ut;

public class Tracker {
    public static Object biz_scene;

    public Object sendMessage(String p0, String p1, Throwable p2, Object p3) {
        return null;
    }

    public static long now() {
        return 0L;
    }
}
