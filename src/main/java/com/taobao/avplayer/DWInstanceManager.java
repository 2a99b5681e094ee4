package com.taobao.avplayer;

public class DWInstanceManager {
    public static Object getInstance() {
        return null;
    }
}
