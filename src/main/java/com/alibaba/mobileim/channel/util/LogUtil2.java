/*
 * Static logging calls by level, plus exception, stack-print and service-dump variants; every
 * method body here is empty, so no call writes anything.
 */
package com.alibaba.mobileim.channel.util;

public class LogUtil2 {
    public static void debug(String arg0, String arg1) {}
    public static void dumpLog(com.alibaba.mobileim.channel.service.InetIOService arg0) {}
    public static void error(String arg0, String arg1) {}
    public static void exception(String arg0, String arg1, android.os.RemoteException arg2) {}
    public static void info(String arg0, String arg1) {}
    public static void logException(String arg0, String arg1, org.json.JSONException arg2) {}
    public static void printStack(String arg0, Object arg1) {}
    public static void warn(String arg0, String arg1) {}
}
