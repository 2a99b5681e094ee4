// Stand-in for the OpenIM (mobileim) SDK: ConfigCenter, written from what the program's callers use.
package com.alibaba.mobileim.config;

public class ConfigCenter {
    public static com.alibaba.mobileim.config.ConfigCenter getInstance() { return ConfigCenterHolder.INSTANCE; }
    public void register(Object arg0, String arg1) {}

    private static final class ConfigCenterHolder {
        static final ConfigCenter INSTANCE = new ConfigCenter();
    }
}
