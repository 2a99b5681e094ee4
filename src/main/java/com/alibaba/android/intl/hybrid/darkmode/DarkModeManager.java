package com.alibaba.android.intl.hybrid.darkmode;

import com.alibaba.fastjson.JSONObject;

/**
 * Holds the dark mode the app registers at start. Until one is registered, a light mode without
 * dark mode support answers.
 */
public final class DarkModeManager {

    private static final IDarkMode LIGHT_MODE = new IDarkMode() {
        @Override
        public boolean isDarkMode() {
            return false;
        }

        @Override
        public boolean isEnableDarkMode() {
            return false;
        }

        @Override
        public JSONObject getColorMap(boolean darkMode) {
            return null;
        }
    };

    private static volatile IDarkMode sDarkMode;

    private DarkModeManager() {
    }

    public static void register(IDarkMode darkMode) {
        sDarkMode = darkMode;
    }

    public static IDarkMode getDarkModeInstance() {
        IDarkMode darkMode = sDarkMode;
        return darkMode != null ? darkMode : LIGHT_MODE;
    }
}
