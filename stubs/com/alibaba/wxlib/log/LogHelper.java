// Stand-in for the wxlib support library of the IM SDK: LogHelper, written from what the program's callers use.
package com.alibaba.wxlib.log;

public class LogHelper {
    public static Object asyncRun(Runnable arg0) { return null; }
    public static void asyncRun(Runnable arg0, int arg1) {}
    public static void forceFlush() {}
    public static void reInitLogFile() {}
}
