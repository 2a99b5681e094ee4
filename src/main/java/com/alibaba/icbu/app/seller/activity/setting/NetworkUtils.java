package com.alibaba.icbu.app.seller.activity.setting;

import android.content.Context;

import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;

/**
 * Whether the device is on line, for the settings rows that need the network.
 */
final class NetworkUtils {
    private NetworkUtils() {
    }

    static boolean isAvailable(Context context) {
        return NetworkInfoHelper.isNetworkAvailable(context);
    }
}
