package anetwork.channel.http;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;

/**
 * Starts the network: it keeps the application context.
 */
public class NetworkSdkSetting {

    public static void init(Context context) {
        GlobalAppRuntimeInfo.setContext(context);
    }
}
