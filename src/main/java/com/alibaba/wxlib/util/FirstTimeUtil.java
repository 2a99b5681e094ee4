package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per action, whether it has happened once since installation. The record lives in the
 * app's preferences; clear() forgets the actions of the signed-out user's session.
 */
public class FirstTimeUtil {

    private static final String PREFS = "wx_first_time";

    /** The actions that show a hint the first time they happen. */
    public enum FirstTimeAction {
        HW_PUSH_CLICK, WITHDRAW_MESSAGE
    }

    /**
     * True the first time it is asked for the action (after installation or clear()), false after
     * that; false when no application context is known.
     */
    public static synchronized boolean isFirstTimeAfterInstallation(FirstTimeAction action) {
        SharedPreferences prefs = prefs();
        if (prefs == null || action == null) {
            return false;
        }
        if (prefs.getBoolean(action.name(), false)) {
            return false;
        }
        prefs.edit().putBoolean(action.name(), true).apply();
        return true;
    }

    public static synchronized void clear() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = SysUtil.sApp;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
