/*
 * One instance per process, built by a holder class on first getInstance; pushLog takes an int and
 * two strings.
 */
package com.alibaba.tcms;

public class LogMonitorManager {
    public static com.alibaba.tcms.LogMonitorManager getInstance() { return LogMonitorManagerHolder.INSTANCE; }
    public Object pushLog(int arg0, String arg1, String arg2) { return null; }

    private static final class LogMonitorManagerHolder {
        static final LogMonitorManager INSTANCE = new LogMonitorManager();
    }
}
