// Stand-in for the analytics SDK's team-work entry: the tracking session id (one per process),
// real-time debug switches and exposure tracking of an activity, written to the log.
package com.ut.mini.internal;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class UTTeamWork {

    private static final String TAG = "UTTeamWork";
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private final String utsid = UUID.randomUUID().toString().replace("-", "");

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public String getUtsid() {
        return utsid;
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
        Log.i(TAG, "real-time debug on " + params);
    }

    public void turnOffRealTimeDebug() {
        Log.i(TAG, "real-time debug off");
    }

    /** @return whether exposure tracking was started */
    public boolean startExpoTrack(Activity activity) {
        Log.i(TAG, "exposure tracking on " + (activity == null ? null : activity.getClass().getSimpleName()));
        return activity != null;
    }

    /** @return whether exposure tracking was stopped */
    public boolean stopExpoTrack(Activity activity) {
        Log.i(TAG, "exposure tracking off " + (activity == null ? null : activity.getClass().getSimpleName()));
        return activity != null;
    }
}
