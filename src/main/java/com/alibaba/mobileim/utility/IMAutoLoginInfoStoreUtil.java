package com.alibaba.mobileim.utility;

public interface IMAutoLoginInfoStoreUtil {
    static String getAppkey() { return null; }
    static boolean getHasLogout() { return false; }
    static String getLoginToken() { return null; }
    static String getLoginUserId() { return null; }
    static int getPwdType() { return 0; }
    static void setHasLogout() {}
}
