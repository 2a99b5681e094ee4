// Stand-in for the outside library com.tmall.android.dai.internal (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.internal;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    public void getContext() {}
    /** The on-device compute engine is not present here, so it is never enabled. */
    public boolean isDaiEnabled() {
        return false;
    }
    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
