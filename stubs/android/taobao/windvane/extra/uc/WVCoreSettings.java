/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.uc): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.CoreEventCallback;

/** Settings of the web core: holds the callback told when the core is ready (no core loads here). */
public class WVCoreSettings {
    private static final WVCoreSettings INSTANCE = new WVCoreSettings();

    private volatile CoreEventCallback coreEventCallback;

    public static WVCoreSettings getInstance() {
        return INSTANCE;
    }

    public CoreEventCallback getCoreEventCallback() {
        return coreEventCallback;
    }

    public void setCoreEventCallback(CoreEventCallback callback) {
        coreEventCallback = callback;
    }
}
