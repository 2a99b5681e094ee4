/*
 * Static reporting entry points for alarm success, alarm failure with or without network status,
 * counters with or without an extra string, and a no-stats switch. Each method body is empty.
 */
package com.alibaba.wxlib.util;

public class AppMonitorWrapper {
    public static void alarmCommitFail(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public static void alarmCommitFailWithNetStatus(String arg0, String arg1, String arg2, String arg3) {}
    public static void alarmCommitSuccess(String arg0, String arg1, String arg2) {}
    public static void counterCommit(String arg0, String arg1, String arg2, double arg3) {}
    public static void counterCommit(String arg0, String arg1, double arg2) {}
    public static void enableNoStatsAppMonitor() {}
}
