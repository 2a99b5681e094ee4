// Stand-in for the outside library com.ali.user.mobile.app.constant (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.app.constant;

public class UTConstant {
    public static void getLoginTypeByTraceId(String arg0) {}
}
