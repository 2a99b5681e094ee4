/*
 * Reports whether the device has a connected active network.
 */
package com.taobao.lifeservice.home2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** Whether a network is connected now. */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the service and the active network can be absent; either way the answer is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
