// Stand-in for the outside library com.taobao.login4android.log (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.log;

public class LoginTLogAdapter {
    public static void d(String arg0, String arg1) {}
    public static void e(String arg0, String arg1) {}
}
