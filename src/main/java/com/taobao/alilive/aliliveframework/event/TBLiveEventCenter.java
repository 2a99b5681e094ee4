package com.taobao.alilive.aliliveframework.event;

public class TBLiveEventCenter {
    public static Object getInstance() {
        return null;
    }
}
