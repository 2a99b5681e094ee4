// Stand-in for the outside library com.ali.user.mobile.log (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

public class AppMonitorAdapter {
    public static void commitFail(String arg0, String arg1, String arg2, Object arg3) {}
    public static void commitSuccess(String arg0, String arg1) {}
}
