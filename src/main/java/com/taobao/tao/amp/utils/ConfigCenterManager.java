/*
 * getConfig returns null for any arguments, and init does nothing.
 */
package com.taobao.tao.amp.utils;

public class ConfigCenterManager {
    public static String getConfig(String arg0, String arg1, String arg2) { return null; }
    public static void init() {}
}
