/*
 * Stand-in for the Xiaomi vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.i("agoo.MiPushRegistar", "Xiaomi push is not available; nothing registered");
    }
}
