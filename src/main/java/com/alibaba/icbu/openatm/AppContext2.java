/*
 * Gives the IM screens the process context and its content resolver, both taken from the app's
 * AppContext and null while that is not there. It also records page lifecycle steps and events,
 * but only as debug log lines under one tag.
 */
package com.alibaba.icbu.openatm;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;

/**
 * The process context of the IM screens of this package, and their page and event tracking,
 * which goes to the log.
 */
public final class AppContext2 {

    private static final String TAG = "AtmTrack";
    /**
     * This instance holds no state, so a caller may keep it or fetch it again each time.
     */
    private static final AppContext2 INSTANCE = new AppContext2();

    private AppContext2() {
    }

    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        AppContext app = AppContext.getInstance();
        // This is null while AppContext has no instance yet, and AtmContext.isInitialized treats
        // that null as not ready.
        return app == null ? null : app.getContext();
    }

    public static ContentResolver getContentResolver() {
        Context context = getContext();
        // The null is passed on rather than thrown, so callers must check it.
        return context == null ? null : context.getContentResolver();
    }

    public void onPageCreate(String pageName) {
        Log.d(TAG, "page create " + pageName);
    }

    public void onPageResume(String pageName) {
        Log.d(TAG, "page resume " + pageName);
    }

    public void onPagePause(String pageName) {
        Log.d(TAG, "page pause " + pageName);
    }

    public void onPageDestroy(String pageName) {
        Log.d(TAG, "page destroy " + pageName);
    }

    public void trackEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    /**
     * This logs the same line as trackEvent, so the two are interchangeable.
     */
    public void sendTrackEvent(String event) {
        Log.d(TAG, "event " + event);
    }
}
