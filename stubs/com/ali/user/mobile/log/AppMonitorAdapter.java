// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

public class AppMonitorAdapter {
    public static void commitFail(String arg0, String arg1, String arg2, Object arg3) {}
    public static void commitSuccess(String arg0, String arg1) {}
}
