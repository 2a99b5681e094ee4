// Stand-in for the OpenIM (mobileim) SDK: ConfigManager, written from what the program's callers use.
package com.alibaba.mobileim.config;

public class ConfigManager {
    public static String getConfig(String arg0, String arg1, String arg2) { return null; }
    public static void initConfig(String arg0) {}
}
