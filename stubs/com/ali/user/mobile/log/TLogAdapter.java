// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

public class TLogAdapter {
    public static void d(String arg0, String arg1) {}
    public static void e(String arg0, String arg1) {}
    public static void e(String arg0, String arg1, Exception arg2) {}
    public static void i(String arg0, String arg1) {}
}
