/*
 * Stand-in for the Honor vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {

    public static void register(Context context) {
        Log.i("agoo.HonorRegister", "Honor push is not available; nothing registered");
    }
}
