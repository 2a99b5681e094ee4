// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

public class LoginUrlConstants {
    public static boolean isAlibabaScanUrl(String arg0) {
        return false;
    }
    public static boolean isCommonScanUrl(String arg0) {
        return false;
    }
}
