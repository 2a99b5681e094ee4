/*
 * Stand-in for the Meizu vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("agoo.MeizuRegister", "Meizu push is not available; nothing registered");
    }
}
