/*
 * Stand-in for the vivo vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        Log.i("agoo.VivoRegister", "vivo push is not available; nothing registered");
    }
}
