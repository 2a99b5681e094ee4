// Stand-in for the OpenIM (mobileim) SDK: B2BConstant, written from what the program's callers use.
package com.alibaba.mobileim.channel.constant;

public class B2BConstant {
    public static int getAppId(String arg0) { return 0; }
    public static String getPrefixFromAppId(int arg0) { return null; }
}
