// Stand-in for the outside library com.tmall.android.dai.internal (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai.internal;

import android.content.Context;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private final ModelComputeService modelComputeService = new ModelComputeService();
    private Context context;

    /** The application context the engine was started with; null while the engine has not been started. */
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    /** The on-device compute engine is not present here, so it is never enabled. */
    public boolean isDaiEnabled() {
        return false;
    }
    public ModelComputeService getModelComputeService() {
        return modelComputeService;
    }
    public static SdkContext getInstance() {
        return INSTANCE;
    }
}
