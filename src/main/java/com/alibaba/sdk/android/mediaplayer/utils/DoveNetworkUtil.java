package com.alibaba.sdk.android.mediaplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Network checks of the media library. */
public class DoveNetworkUtil {
    private static final String TAG = "DoveNetworkUtil";
    /** A mobile link at least this fast (kbit/s downstream) counts as high speed. */
    private static final int HIGH_SPEED_DOWNSTREAM_KBPS = 2000;

    /**
     * True on Wi-Fi or Ethernet, and on a mobile link fast enough to preload video; false with no
     * network or when the network can't be read.
     */
    public static boolean currentNetworkIsAHighSpeedNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true;
            }
            return capabilities.getLinkDownstreamBandwidthKbps() >= HIGH_SPEED_DOWNSTREAM_KBPS;
        } catch (SecurityException e) {
            DoveLogUtil.logE(TAG, "currentNetworkIsAHighSpeedNetwork", e);
            return false;
        }
    }
}
