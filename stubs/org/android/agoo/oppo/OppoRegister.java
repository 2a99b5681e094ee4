/*
 * Stand-in for the OPPO vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("agoo.OppoRegister", "OPPO push is not available; nothing registered");
    }
}
