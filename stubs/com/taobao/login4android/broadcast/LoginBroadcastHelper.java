// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;

public class LoginBroadcastHelper {
    public static void registerLoginReceiver(Application arg0, BroadcastReceiver arg1) {}
}
