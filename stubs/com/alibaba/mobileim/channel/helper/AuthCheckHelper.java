// Stand-in for the OpenIM (mobileim) SDK: AuthCheckHelper, written from what the program's callers use.
package com.alibaba.mobileim.channel.helper;

public class AuthCheckHelper {
    public static Object authCheckCode(Object arg0, String arg1, String arg2, float arg3, float arg4, float arg5, float arg6, com.alibaba.mobileim.channel.event.IWxCallback arg7) { return null; }
    public static void getAuthCaptcha(String arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
}
