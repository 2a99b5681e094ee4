/*
 * Static entry point for usage reporting: init builds the reporter singleton and starts the
 * background session-ID setup. The log flag and app key held here are read by the other classes of
 * this package. init must run before report, because the reporter is null until then.
 */
package com.alibaba.sdk.android.media.ut;

import android.content.Context;

import com.ut.mini.UTAnalytics;

public class UTAgent {
    static boolean enableLog = false;
    static String mediaAppKey;
    static String userNick;

    public static void init(Context context) {
        UTDataReport.init();
        UTSessionID.asyncInit(context.getApplicationContext());
    }

    public static void setEnableLog(boolean logEnabled) {
        UTAgent.enableLog = logEnabled;
        if (logEnabled) {
            try {
                UTAnalytics.getInstance().turnOnDebug();
            } catch (Throwable e) {
                "UTAgent setEnableLog exception.".concat(e.toString());
            }
        }
    }

    public static void setMediaAppkey(String appkey) {
        // Null becomes an empty string here, so once this runs, UTData stores a non-null appKey.
        if (appkey == null) {
            appkey = "";
        }
        mediaAppKey = appkey;
    }

    public static void report(UTData data) {
        UTDataReport.getInstance().report(data);
    }

    public static String sessionHeader() {
        return UTSessionID.HTTP_SESSION_ID;
    }

    public static String sessionID() {
        return UTSessionID.sessionId();
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }
}
