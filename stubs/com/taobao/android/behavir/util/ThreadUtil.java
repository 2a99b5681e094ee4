// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

public class ThreadUtil {
    public static void postDelayRunnable(ThreadUtil.SafeRunnable arg0, int arg1) {}
    public static void postRunnable(ThreadUtil.SafeRunnable arg0) {}

    public static class SafeRunnable {
        public void safeRun() {}
    }
}
