/*
 * Classifies the active connection for early-load tasks: getNetWorkSubTypeMap asks
 * ConnectivityManager for the active network, and mobile links go through mobileType, which groups
 * TelephonyManager sub-type codes into generations.
 */
package com.alibaba.android.early.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The kind of network the device is on, in the names early-load tasks list in their "network"
 * field: WIFI, 2G, 3G, 4G, NONE or UNKNOWN.
 */
public class NetworkUtil {

    /**
     * A map with the network kind under "type" (and the sub-type name under "subType" on mobile).
     */
    public static Map<String, String> getNetWorkSubTypeMap(Context context) {
        Map<String, String> result = new HashMap<>();
        // Stays NONE when there is no context, no connectivity service, no active network, or a
        // network that is not yet connected.
        String type = "NONE";
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = mobileType(info.getSubtype());
                // subType holds the platform's own name for the sub-type, such as LTE, so it is
                // kept even when mobileType answers UNKNOWN.
                result.put("subType", info.getSubtypeName());
            } else {
                // Any other transport, such as Ethernet or Bluetooth, is UNKNOWN rather than NONE.
                type = "UNKNOWN";
            }
        }
        // type is always present in the map; subType only for mobile connections.
        result.put("type", type);
        return result;
    }

    /**
     * Sub-type codes not listed here, including NETWORK_TYPE_UNKNOWN, fall through to UNKNOWN; NR
     * (5G) is reported as 4G.
     */
    private static String mobileType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }
}
