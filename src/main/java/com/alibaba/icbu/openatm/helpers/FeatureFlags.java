package com.alibaba.icbu.openatm.helpers;

/**
 * The switches of the IM screens of this package for the app they run in: this is the seller app.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isSellerApp() {
        return true;
    }

    /**
     * Whether notifications and the conversation settings icon go through the newer IM core; off
     * in this app.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Whether the friends screen hides its add-contact button; shown in this app.
     */
    public static boolean isAddContactHidden() {
        return false;
    }

    /**
     * The key under which an account's login is kept: its IM account id in lower case.
     */
    public static String getAccountKey(String accountId) {
        return accountId == null ? null : accountId.toLowerCase(java.util.Locale.US);
    }
}
