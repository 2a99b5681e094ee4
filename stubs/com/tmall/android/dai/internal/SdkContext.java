// Stand-in for the outside library com.tmall.android.dai.internal (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.internal;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    public void getContext() {}
    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
