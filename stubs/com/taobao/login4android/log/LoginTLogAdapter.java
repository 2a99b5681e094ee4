// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.log;

public class LoginTLogAdapter {
    public static void d(String arg0, String arg1) {}
    public static void e(String arg0, String arg1) {}
}
