package com.taobao.message.kit.config;

public class ConfigCenterManager {
    public static String getDataConfig(String arg0, String arg1) { return null; }
}
