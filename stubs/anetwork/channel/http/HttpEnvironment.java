/*
 * Stand-in for the network SDK (anetwork): the application context the HTTP delegates work in.
 */
package anetwork.channel.http;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;

public class HttpEnvironment {
    private static volatile Context context;

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (GlobalAppRuntimeInfo.e() == null) {
            GlobalAppRuntimeInfo.setContext(context);
        }
    }

    public static Context getContext() {
        return context;
    }
}
