package com.alibaba.hermes.init.business;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.List;

/**
 * At start, looks at why the last run of the process ended; when the system killed it (low
 * memory or a signal), keeps the time of that end under "last_system_killer_key" in the app
 * cache, where the Flutter notification plugin reads it.
 */
public class SystemKillMonitorBusiness {

    private static final String LAST_SYSTEM_KILL_TIME_KEY = "last_system_killer_key";

    private static final SystemKillMonitorBusiness sInstance = new SystemKillMonitorBusiness();

    private boolean mInited;

    public static SystemKillMonitorBusiness getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 1);
            if (exits == null || exits.isEmpty()) {
                return;
            }
            ApplicationExitInfo last = exits.get(0);
            int reason = last.getReason();
            if (reason == ApplicationExitInfo.REASON_LOW_MEMORY || reason == ApplicationExitInfo.REASON_SIGNALED) {
                AppCacheSharedPreferences.putCacheString(context, LAST_SYSTEM_KILL_TIME_KEY,
                        String.valueOf(last.getTimestamp()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
