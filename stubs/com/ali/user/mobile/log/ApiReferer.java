// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

public class ApiReferer {
    public static String generateApiReferer() {
        return String.valueOf(System.currentTimeMillis());
    }
    public static String generateTraceId(String arg0, String arg1) {
        return arg0 + "_" + arg1 + "_" + System.currentTimeMillis();
    }
}
