// Stand-in for the outside library com.taobao.login4android.broadcast (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;

public class LoginBroadcastHelper {
    public static void registerLoginReceiver(Application arg0, BroadcastReceiver arg1) {}
}
