package com.taobao.video;

public class TBVcpConfig {
    public static Object a() {
        return null;
    }

    public static Object getInstance() {
        return null;
    }
}
