// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.base.helper;

import android.content.Intent;
import com.ali.user.mobile.login.param.LoginParam;
import com.taobao.login4android.broadcast.LoginAction;
import java.util.Map;

public class BroadCastHelper {
    public static void sendBroadcast(int arg0, boolean arg1) {}
    public static void sendBroadcast(LoginAction arg0) {}
    public static void sendBroadcast(LoginAction arg0, boolean arg1) {}
    public static void sendBroadcast(LoginAction arg0, boolean arg1, int arg2, String arg3, Object arg4) {}
    public static void sendBroadcast(LoginAction arg0, Map<String, String> arg1) {}
    public static boolean sendLocalBroadCast(Intent arg0) {
        return false;
    }
    public static void sendLoginFailBroadcast(LoginParam arg0, String arg1, String arg2) {}
    public static void sendLoginFailBroadcast(String arg0, String arg1) {}
}
