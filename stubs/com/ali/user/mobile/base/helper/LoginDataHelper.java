// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.base.helper;

import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import java.util.Map;

public class LoginDataHelper {
    public static long adjustSessionExpireTime(long expires, Long loginTime) {
        // expires is a span in seconds counted from the server's loginTime (seconds).
        long base = loginTime != null && loginTime > 0 ? loginTime : System.currentTimeMillis() / 1000;
        return base + expires;
    }
    public static void adjustSnsList(String arg0, boolean arg1) {}
    public static void processLoginReturnData(boolean arg0, LoginReturnData arg1, Map<String, String> arg2) {}
    public static void saveLoginData(Object arg0, Map<String, String> arg1) {}
}
