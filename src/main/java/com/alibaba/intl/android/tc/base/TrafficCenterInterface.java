package com.alibaba.intl.android.tc.base;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * The traffic center: how the app's traffic is measured for ad networks. The traffic module
 * registers its implementation with the interface registry; without one, the user's choices are
 * only kept here.
 */
public abstract class TrafficCenterInterface extends BaseInterface {

    private static TrafficCenterInterface sInstance;

    public static TrafficCenterInterface getInstance() {
        if (sInstance == null) {
            TrafficCenterInterface registered = getInterfaceInstance(TrafficCenterInterface.class);
            sInstance = registered != null ? registered : new Local();
        }
        return sInstance;
    }

    /**
     * Whether the user consents to measurement by Google (consent mode).
     */
    public abstract void setGoogleConsentMode(boolean granted);

    private static final class Local extends TrafficCenterInterface {
        private volatile boolean mGoogleConsent;

        @Override
        public void setGoogleConsentMode(boolean granted) {
            mGoogleConsent = granted;
        }
    }
}
