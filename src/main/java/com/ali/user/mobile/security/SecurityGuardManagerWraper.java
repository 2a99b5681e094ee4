// Written from the program's own callers: the members they use.
package com.ali.user.mobile.security;

import com.ali.user.mobile.rpc.HistoryAccount;

public class SecurityGuardManagerWraper {
    public static void emptySessionListFromFile() {}
    public static void getLoginHistory() {}
    public static String getWUA() {
        return null;
    }
    public HistoryAccount matchHistoryAccount(Object arg0) {
        return null;
    }
    public static void removeHistoryAccount(Object arg0) {}
    public static void removeSessionModelFromFile(String arg0) {}
}
