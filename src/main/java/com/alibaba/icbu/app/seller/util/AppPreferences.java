package com.alibaba.icbu.app.seller.util;

/**
 * Application-wide keys of the seller app that the push registration reads, kept in the seller
 * preferences.
 */
public class AppPreferences {

    private static final String KEY_APP_SECRET = "app_secret";

    private static volatile AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    private AppPreferences() {
    }

    /**
     * The app secret stored under "app_secret", or null while none is stored.
     */
    public String getAppSecret() {
        return PreferenceManager.getInstance().getString(KEY_APP_SECRET);
    }
}
