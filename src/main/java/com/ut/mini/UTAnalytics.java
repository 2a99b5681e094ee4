package com.ut.mini;

import android.app.Application;
import android.util.Log;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.fastjson.JSONObject;

/**
 * Entry of user tracking: holds the default tracker and what the app told about itself; the user
 * account and registrations are written to the log.
 */
public class UTAnalytics {

    private static final String TAG = "UTAnalytics";
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private IUTApplication utApplication;
    private boolean autoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.utApplication = utApplication;
        AnalyticsMgr.init(application);
        if (utApplication != null) {
            AnalyticsMgr.setAppVersion(utApplication.getUTAppVersion());
        }
        Log.i(TAG, "started, log " + (utApplication != null && utApplication.isUTLogEnable() ? "on" : "off"));
    }

    /** Pages are tracked only where the app calls pageAppear and pageDisAppear. */
    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public void turnOnDebug() {
        Log.i(TAG, "debug on");
    }

    public void userRegister(String userNick) {
        Log.i(TAG, "user registered " + userNick);
    }

    public void updateUserAccount(String userNick, String userId) {
        updateUserAccount(userNick, userId, null);
    }

    public void updateUserAccount(String userNick, String userId, String openId) {
        Log.i(TAG, "user account " + userNick + " " + userId);
    }

    /**
     * Reports how hits with the given sample setting are handled: as JSON, whether tracking is on and
     * where hits go (the log).
     */
    public String selfCheck(String sample) {
        JSONObject result = new JSONObject();
        result.put("started", utApplication != null);
        result.put("autoPageTrack", autoPageTrack);
        result.put("sample", sample);
        result.put("output", "log");
        return result.toJSONString();
    }
}
