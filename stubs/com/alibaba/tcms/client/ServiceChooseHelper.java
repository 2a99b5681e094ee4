// Stand-in for the TCMS push-channel SDK: ServiceChooseHelper, written from what the program's callers use.
package com.alibaba.tcms.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Picks the app that hosts the push service and starts or stops that service. Only this app is
 * considered: its own com.alibaba.tcms.service.TCMSService is the one used.
 */
public class ServiceChooseHelper {
    private static final String SERVICE_CLASS = "com.alibaba.tcms.service.TCMSService";

    public static ClientRegInfo chooseService(Context context) {
        ClientRegInfo info = new ClientRegInfo();
        info.appname = context.getPackageName();
        return info;
    }

    /**
     * Starts the push service. scope names which apps' services the caller means ("ALL" or ""
     * for the chosen one); with this app as the only host both start the same service.
     */
    public static void startService(Context context, String scope) {
        Intent intent = serviceIntent(context);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            android.util.Log.w("ServiceChooseHelper", "startService failed", e);
        }
    }

    public static void stopService(Context context) {
        context.stopService(serviceIntent(context));
    }

    private static Intent serviceIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), SERVICE_CLASS));
        return intent;
    }
}
