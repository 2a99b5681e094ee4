package com.alibaba.intl.android.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * The network the device is on, as the network layer sees it.
 */
public class NetworkUtil {

    private static Context context(Context context) {
        return context != null ? context : SourcingBase.getInstance().getApplicationContext();
    }

    private static NetworkInfo activeNetwork(Context context) {
        Context c = context(context);
        if (c == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null context means the application's.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkConnectType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The connected network's type: 0 mobile, 1 Wi-Fi (ConnectivityManager's values); -1 when
     * none is connected.
     */
    public static int getNetworkConnectType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for another mobile network, "none" without one.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * Whether a proxy is set for Wi-Fi (the system's http proxy).
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        return isWifiConnected(context) && !TextUtils.isEmpty(host);
    }

    /**
     * Whether traffic goes through a VPN.
     */
    public static boolean isVPN(Context context) {
        Context c = context(context);
        if (c == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            return false;
        }
    }
}
