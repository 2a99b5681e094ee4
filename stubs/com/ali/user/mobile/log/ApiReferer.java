// Stand-in for the outside library com.ali.user.mobile.log (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

public class ApiReferer {
    public static Object generateApiReferer() {
        return null;
    }
    public static void generateTraceId(String arg0, String arg1) {}
}
