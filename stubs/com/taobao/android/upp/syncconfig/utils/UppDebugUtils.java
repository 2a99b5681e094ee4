// Stand-in for the outside library com.taobao.android.upp.syncconfig.utils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.utils;

public class UppDebugUtils {
    public static void commitEvent(String arg0, String arg1) {}
    public static void logD(String arg0, String arg1) {}
    public static void logE(String arg0, String arg1) {}
}
