/*
 * Stores three on-off IM settings in a private preferences file, reached through the process
 * context of AppContext2. While no context exists, reads return each setting's default and writes
 * are dropped. No values are cached, so every read goes to the preferences and sees the last
 * write.
 */
package com.alibaba.icbu.openatm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM settings of the settings screen, kept in the app's preferences.
 */
public final class SettingsManager {
    /**
     * This is the file name, and below it the keys; changing any of them loses the values already
     * saved under the old name.
     */
    private static final String PREFS = "atm_settings";
    private static final String KEY_ONLINE_ALARM = "online_alarm";
    private static final String KEY_AUTO_SYNC = "auto_sync_message";
    private static final String KEY_RUNNING_NOTIFICATION = "running_notification";

    private static final SettingsManager INSTANCE = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContext2.getContext();
        // A null here makes get fall back to the default and makes put do nothing.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean get(String key, boolean def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a get straight after already sees the new value.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean isOnlineAlarmEnabled() {
        // When nothing is saved yet, online alarm and running notification read as on and auto
        // sync as off.
        return get(KEY_ONLINE_ALARM, true);
    }

    public void setOnlineAlarmEnabled(boolean enabled) {
        put(KEY_ONLINE_ALARM, enabled);
    }

    public boolean isAutoSyncMessageEnabled() {
        return get(KEY_AUTO_SYNC, false);
    }

    public void setAutoSyncMessageEnabled(boolean enabled) {
        put(KEY_AUTO_SYNC, enabled);
    }

    public boolean isRunningNotificationEnabled() {
        return get(KEY_RUNNING_NOTIFICATION, true);
    }

    public void setRunningNotificationEnabled(boolean enabled) {
        put(KEY_RUNNING_NOTIFICATION, enabled);
    }
}
