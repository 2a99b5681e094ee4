// Stand-in for the outside library com.taobao.login4android.constants (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

public class LoginUrlConstants {
    public static boolean isAlibabaScanUrl(String arg0) {
        return false;
    }
    public static boolean isCommonScanUrl(String arg0) {
        return false;
    }
}
