package com.taobao.taopai.tracking;

public class Tracker {
    public void sendError(int p0, Throwable p1) {
    }

    public void sendError(Object p0) {
    }

    public void sendMessage(String p0) {
    }

    public void sendMessage(String p0, String p1, Object p2) {
    }

    public void sendEvent(String p0, String p1, String p2) {
    }

    public void sendDeviceReport(String p0, String p1) {
    }
}
