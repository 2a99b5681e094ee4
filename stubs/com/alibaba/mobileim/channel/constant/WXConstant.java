// Stand-in for the OpenIM (mobileim) SDK: WXConstant, written from what the program's callers use.
package com.alibaba.mobileim.channel.constant;

public class WXConstant {
    public static final String APPID = "APPID";
}
