// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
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
