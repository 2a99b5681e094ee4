/*
 * Every check starts from activeNetwork, which returns null for a null context, a missing
 * ConnectivityManager or any exception, so callers get false or null instead of an error. The
 * boolean checks then narrow the same active network: connected, connected over Wi-Fi, or
 * connected on anything but a slow mobile link.
 */
package com.taobao.qianniu.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network, of which kind.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWIFI(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Connected over Wi-Fi, Ethernet or a mobile network of 3G or faster.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected non-mobile type, such as Wi-Fi or Ethernet, counts as fast without
        // checking the subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only the five subtypes listed below count as slow. Any other subtype, including unknown,
        // falls to default and counts as fast.
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /**
     * "wifi", "mobile" (with the subtype name when there is one) or the type name of the connected
     * network; null when none is connected.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtype = info.getSubtypeName();
            // A null or empty subtype name gives plain "mobile"; otherwise the result is, for
            // example, "mobile LTE".
            return subtype != null && subtype.length() > 0 ? "mobile " + subtype : "mobile";
        }
        return info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Failures from the system service, such as a missing network-state permission, are
            // reported as no network.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
