/*
 * Sorts the active network by transport and reports whether it has internet capability. Both
 * answers rest on one lookup of the active network's capabilities, which gives null when anything
 * along the way is missing.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the device is online, and over which kind of network.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_OTHER
    }

    /**
     * Null when the context, the connectivity service, the active network or its capabilities is
     * absent; both callers read null as offline.
     */
    private static NetworkCapabilities capabilities(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return NetworkType.NETWORK_NONE;
        }
        // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports counts as
        // NETWORK_WIFI.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.NETWORK_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.NETWORK_MOBILE;
        }
        return NetworkType.NETWORK_OTHER;
    }

    public static boolean isConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // Looks only at the INTERNET capability of the active network; it does not check that the
        // network has been validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
