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
     * Period in milliseconds between message fetches: longer while the screen is off.
     */
    public static long MSG_GET_TIME = 1000 * 60 * 3;

    /**
     * Address of the Alike API that the token-carrying requests post to: the system property
     * "alike.server.url", else this machine.
     */
    public static final String ALIKE_SERVER_URL = System.getProperty("alike.server.url", "http://localhost/alike/api");

    /**
     * Root of the Ocean gateway's paths; callers append version, namespace and entry:
     * the system property "ocean.root.url", else this machine.
     */
    public static final String OCEAN_ROOT_URL = System.getProperty("ocean.root.url", "http://localhost/openapi/param2/");

    /**
     * Ocean address of the common Alike requests: the system property "ocean.common.url", else this machine.
     */
    public static final String OCEAN_COMMON_URL = System.getProperty("ocean.common.url", "http://localhost/openapi/common");

    /**
     * Ocean address of the password login: the system property "ocean.login.url", else this machine.
     */
    public static final String OCEAN_LOGIN_URL = System.getProperty("ocean.login.url", "http://localhost/openapi/login");

    /**
     * Ocean address that exchanges a refresh token: the system property "ocean.refresh.url", else this machine.
     */
    public static final String OCEAN_REFRESH_TOKEN = System.getProperty("ocean.refresh.url", "http://localhost/openapi/refresh");

    /**
     * OAuth token address of the seller account: the system property "oauth.server.url", else this machine.
     */
    public static final String SERVER_URL = System.getProperty("oauth.server.url", "http://localhost/oauth/token");

    /**
     * OAuth token address of the shop account log-in: the system property "oauth.shop.url", else this machine.
     */
    public static final String TB_LOGIN_URL = System.getProperty("oauth.shop.url", "http://localhost/oauth/shop/token");

    /**
     * OAuth client id that a token refresh sends: the system property "oauth.client.id", else empty.
     */
    public static final String TB_CLIENT_ID = System.getProperty("oauth.client.id", "");

    /**
     * OAuth client secret that a token refresh sends: the system property "oauth.client.secret", else empty.
     */
    public static final String TB_CLIENT_SECRET = System.getProperty("oauth.client.secret", "");

    /**
     * App key that the push registration names: the mtop app key that ModulesConfig gives the
     * runtime context.
     */
    public static final String appKey = "YOUR_MTOP_APPKEY";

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
