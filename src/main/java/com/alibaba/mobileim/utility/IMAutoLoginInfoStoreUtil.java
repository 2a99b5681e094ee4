package com.alibaba.mobileim.utility;

/**
 * Stored auto-login details: the app key, token and user id come back null, the password type is
 * 0, the logged-out flag is false, and setHasLogout stores nothing.
 */
public class IMAutoLoginInfoStoreUtil {
    public static String getAppkey() { return null; }
    public static boolean getHasLogout() { return false; }
    public static String getLoginToken() { return null; }
    public static String getLoginUserId() { return null; }
    public static int getPwdType() { return 0; }
    public static void setHasLogout() {}
}
