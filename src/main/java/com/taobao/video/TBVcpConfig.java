package com.taobao.video;

public class TBVcpConfig {
    private static TBVcpConfig sInstance;
    public static Object a() {
        return null;
    }

    public static TBVcpConfig getInstance() {
        if (sInstance == null) {
            sInstance = new TBVcpConfig();
        }
        return sInstance;
    }
}
