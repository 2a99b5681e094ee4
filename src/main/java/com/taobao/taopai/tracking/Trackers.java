package com.taobao.taopai.tracking;

public class Trackers {
    public static final Tracker TRACKER = null;

    public static void sendError(int p0, Object p1) {
    }

    public Object sendMessage(String p0, String p1, String p2, String p3) {
        return null;
    }
}
