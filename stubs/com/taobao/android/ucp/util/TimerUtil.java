// Stand-in for the outside library com.taobao.android.ucp.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.ucp.util;

public class TimerUtil {
    public static long getCurMicroTimestamp() {
        return 0;
    }
}
