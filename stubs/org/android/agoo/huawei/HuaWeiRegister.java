/*
 * Stand-in for the Huawei vendor push channel of the agoo SDK: a device service that isn't here,
 * so registering only writes to the log.
 */
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Context context) {
        Log.i("agoo.HuaWeiRegister", "Huawei push is not available; nothing registered");
    }
}
