// Stand-in for the outside library com.taobao.android.behavix.safe (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.safe;

import java.util.Map;

public class BehaviXMonitor {
    public static void recordCommonError(String arg0, Object arg1, Map<String, String> arg2, String arg3, String arg4) {}
    public static void recordError(String arg0, String arg1, String arg2, Object arg3, String arg4, String arg5) {}
    public static void recordThrowable(String arg0, Object arg1, Map<String, String> arg2, Throwable arg3) {}
}
