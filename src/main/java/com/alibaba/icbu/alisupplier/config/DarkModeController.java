/*
 * Keeps the app-wide dark-mode choice in static fields, applies it through AppCompatDelegate and
 * stores it in PriviVel under KEY_UI_MODE. init restores the stored mode once, setMode switches
 * and saves it, and isDarkMode answers whether dark UI is in effect for a given context. The
 * sDarkModeEnable flag is set and read on its own and is not used by the mode logic.
 */
package com.alibaba.icbu.alisupplier.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.icbu.alisupplier.preference.PriviVel;

/**
 * Static dark-mode state shared by the app. The chosen mode is persisted in PriviVel under
 * KEY_UI_MODE.
 */
public class DarkModeController {
    public static int DARK_MODE_NOT_INIT = -1;
    public static int DARK_MODE_OFF = 0;
    public static int DARK_MODE_ON = 1;
    public static int DARK_MODE_SYSTEM = 2;

    private static final String KEY_UI_MODE = "darkmode_uimode";

    /**
     * Starts as NOT_INIT so that init restores the stored mode only once.
     */
    private static int sCurrentMode = DARK_MODE_NOT_INIT;

    private static boolean sDarkModeEnable = false;

    /**
     * A stored -1 equals the current NOT_INIT value, so setMode returns early and nothing is
     * applied.
     */
    public static void init() {
        if (sCurrentMode != DARK_MODE_NOT_INIT) {
            return;
        }
        setMode(PriviVel.global().getInt(KEY_UI_MODE, DARK_MODE_OFF));
    }

    public static boolean isDarkMode(Context context) {
        if (sCurrentMode == DARK_MODE_ON) {
            return true;
        }
        // SYSTEM mode checks the context's night-mode bits; with a null context it reports false.
        if (sCurrentMode == DARK_MODE_SYSTEM && context != null) {
            boolean result = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            return result;
        }
        return false;
    }

    public static synchronized void setMode(int currentMode) {
        // Repeating the current mode skips both the AppCompat call and the save.
        if (currentMode == sCurrentMode) {
            return;
        }

        sCurrentMode = currentMode;

        int mode = AppCompatDelegate.MODE_NIGHT_NO;
        if (sCurrentMode == DARK_MODE_ON) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else if (sCurrentMode != DARK_MODE_OFF){
            if (sCurrentMode == DARK_MODE_SYSTEM) {
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            }
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        }

        AppCompatDelegate.setDefaultNightMode(mode);
        saveMode(sCurrentMode);
    }

    public static int getMode() {
        return sCurrentMode;
    }

    public static boolean isDarkModeEnable() {
        return sDarkModeEnable;
    }

    public static boolean isFollowSystem() {
        return getMode() == DARK_MODE_SYSTEM;
    }

    private static void saveMode(int mode) {
        PriviVel.global().putInt(KEY_UI_MODE, mode);
    }

    public static void setDarkModeEnable(boolean darkModeEnable) {
        sDarkModeEnable = darkModeEnable;
    }

}
