package com.taobao.taopai.business.ut;

public class Trackers {
    public static void sendMessage(String p0, Object p1, String p2, String p3, String p4) {
    }

    public static void sendError(int p0, Object p1) {
    }
}
