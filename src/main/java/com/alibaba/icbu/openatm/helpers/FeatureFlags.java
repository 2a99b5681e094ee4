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
}
