/*
 * Classifies the device's active connection into one of seven int codes for a live room's
 * pre-start check. It asks the ConnectivityManager for the active network and treats a missing or
 * not yet connected one as none. Wifi and ethernet both count as wifi, and for a mobile network
 * the radio subtype is mapped to a generation. Nothing is cached, so each call reads the system
 * service again and the answer can change between calls.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.network_check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network class of the device for the live room's pre-start check.
 */
public class NetworkUtils {
    /**
     * NETWORK_NONE is 6, not 0, so a result of 0 means a connected network of an unrecognised
     * class, not the absence of one.
     */
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_NONE = 6;

    /**
     * One of the NETWORK_ values: wifi (and wired), the mobile generation, none when nothing is
     * connected, unknown for a mobile network of another kind.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null info, which the next check turns into NETWORK_NONE instead of
        // a NullPointerException.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        // Any other connected transport is reported as unknown rather than none.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // The subtype is read only after the type checks, since the generation mapping below
        // applies to mobile networks. For example, a connected mobile network with subtype LTE
        // returns 4, and IWLAN also maps to 4 here.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // A subtype the cases above do not list falls through to NETWORK_UNKNOWN (0).
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
