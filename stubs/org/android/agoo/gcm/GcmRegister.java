/*
 * Stand-in for the Google FCM vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.gcm;

import android.content.Context;
import android.util.Log;

public class GcmRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("agoo.GcmRegister", "Google FCM push is not available; nothing registered");
    }
}
