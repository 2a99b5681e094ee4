// Stand-in for the wxlib support library of the IM SDK: PluginNameEnum, written from what the program's callers use.
package com.alibaba.wxlib.di;

public class PluginNameEnum {
    public static String HWPushPluginFactory = "HWPushPluginFactory";
    public static String MiPushPluginFactory = "MiPushPluginFactory";
}
