package com.taobao.windmill.bridge;

public class JsCallNativeBridge {
    /** The result of the native call, or null when it gives none. */
    public Object dispatchMessage(String p0, String p1, String p2, String p3) {
        return null;
    }

    public void postMessage(String p0, String p1) {
    }
}
