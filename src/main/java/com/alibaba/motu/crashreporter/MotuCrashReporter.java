package com.alibaba.motu.crashreporter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Entry of the crash reporter: enable installs the catcher (see CatcherManager); listeners, the
 * user nick and the activity lifecycle watch are handed to it.
 */
public class MotuCrashReporter {

    private static final String TAG = "MotuCrashReporter";
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the catcher once; later calls keep the first one.
     *
     * @return whether the reporter is enabled
     */
    public synchronized boolean enable(Context context, String appId, String appKey, String appVersion,
            String channel, String userNick, ReporterConfigure configure) {
        if (context == null) {
            return false;
        }
        CrashReporter reporter = CrashReporter.getInstance();
        if (reporter.mCatcherManager == null) {
            reporter.mCatcherManager = new CatcherManager(context.getApplicationContext() == null
                    ? context : context.getApplicationContext(), configure);
            Log.i(TAG, "enabled for " + appId + " " + appVersion + " channel " + channel);
        }
        reporter.mCatcherManager.setUserNick(userNick);
        return true;
    }

    /** Adds a listener whose fields go into every report (the reporter must be enabled). */
    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        CatcherManager manager = CrashReporter.getInstance().mCatcherManager;
        if (manager != null && listener != null) {
            manager.caughtListeners.add(listener);
        }
    }

    public void addCrashReportSendListener(ICrashReportSendListener listener) {
        CatcherManager manager = CrashReporter.getInstance().mCatcherManager;
        if (manager != null && listener != null) {
            manager.sendListeners.add(listener);
        }
    }

    public void setUserNick(String userNick) {
        CatcherManager manager = CrashReporter.getInstance().mCatcherManager;
        if (manager != null) {
            manager.setUserNick(userNick);
        }
    }

    public void registerLifeCallbacks(Application application) {
        CatcherManager manager = CrashReporter.getInstance().mCatcherManager;
        if (manager != null && application != null) {
            manager.watch(application);
        }
    }
}
