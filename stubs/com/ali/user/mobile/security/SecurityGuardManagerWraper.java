// Stand-in for the outside library com.ali.user.mobile.security (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.security;

public class SecurityGuardManagerWraper {
    public static void emptySessionListFromFile() {}
    public static void getLoginHistory() {}
    public static String getWUA() {
        return null;
    }
    public void matchHistoryAccount(Object arg0) {}
    public static void removeHistoryAccount(Object arg0) {}
    public static void removeSessionModelFromFile(String arg0) {}
}
