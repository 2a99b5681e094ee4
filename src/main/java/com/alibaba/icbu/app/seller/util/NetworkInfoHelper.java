package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.AppCollectedInfoUtil;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkInfoHelper {

    private NetworkInfoHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The kind of network in use, as the collected app info names it ("wifi", "4G", "3G" ...).
     */
    public static String getNetworkType(Context context) {
        return AppCollectedInfoUtil.initNetworkType(context);
    }
}
