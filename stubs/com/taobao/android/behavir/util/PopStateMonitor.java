// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

public class PopStateMonitor {
    public static PopStateMonitor getsInstance() {
        return new PopStateMonitor();
    }

    public static class CallBack {
        public void onPopInitEnd() {}
    }
}
