package com.alibaba.icbu.app.seller.config;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.BuildConfig;

/**
 * Process-wide settings of the seller screens: the build kind, the kind of network in use, and
 * the moment the app last went to the background.
 */
public class AppConfig {

    /** netType when no network is connected. */
    public static final int NET_NONE = -1;
    /** netType on Wi-Fi. */
    public static final int NET_WIFI = 0;
    /** netType on any other network, such as mobile data. */
    public static final int NET_OTHER = 1;

    /**
     * The kind of network found by the last init: NET_NONE, NET_WIFI or NET_OTHER.
     */
    public static int netType = NET_NONE;

    /**
     * The same value as netType.
     */
    public static int networkType = NET_NONE;

    /**
     * Uptime in milliseconds when the app went to the background; Long.MAX_VALUE while it is in
     * the foreground.
     */
    public static long AppToBackgroundTime = Long.MAX_VALUE;

    /**
     * Period in milliseconds of the alarm that wakes the message check.
     */
    public static final long MSG_ALARM_CHECK_TIME = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Address of the Alike API that the token-carrying requests post to: the system property
     * "alike.server.url", else this machine.
     */
    public static final String ALIKE_SERVER_URL = System.getProperty("alike.server.url", "http://localhost/alike/api");

    private AppConfig() {
    }

    /**
     * Reads the network in use now.
     */
    public static void init() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        int type = NET_NONE;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_OTHER;
            }
        }
        netType = type;
        networkType = type;
    }

    public static boolean isDev() {
        return BuildConfig.DEBUG;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
