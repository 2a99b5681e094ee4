// Stand-in for the OpenIM (mobileim) SDK: YWDnickUtil, written from what the program's callers use.
package com.alibaba.mobileim.utils;

public class YWDnickUtil {
    public static String getDnickIfCan(String arg0, String arg1) { return null; }
    public static String getDnickIfCan(String arg0, String arg1, com.alibaba.mobileim.conversation.YWMessage arg2) { return null; }
}
