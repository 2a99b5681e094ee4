package com.taobao.windmill.bridge;

public class JsCallNativeBridge {
    public void dispatchMessage(String p0, String p1, String p2, String p3) {
    }

    public void postMessage(String p0, String p1) {
    }
}
