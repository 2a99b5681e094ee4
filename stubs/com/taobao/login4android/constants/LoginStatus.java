// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

import android.app.Application;

public class LoginStatus {
    public static boolean askServerForGuide;
    public static String[] snsList;

    public static void init(Application arg0) {}
    public static boolean isFromChangeAccount() {
        return false;
    }
    public static void setLastRefreshCookieTime(int arg0) {}
}
