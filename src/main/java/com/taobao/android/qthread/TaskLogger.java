// Written from the program's own callers: the members they use.
package com.taobao.android.qthread;

public class TaskLogger {
    public static void d(String arg0, String arg1) {}
    public static void e(String arg0, String arg1) {}
    public static void e(String arg0, String arg1, Throwable arg2) {}
}
