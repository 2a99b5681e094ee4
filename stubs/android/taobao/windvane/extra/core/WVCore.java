/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.extra.core;

public class WVCore {
    private static WVCore sInstance;
    public static WVCore getInstance() {
        if (sInstance == null) {
            sInstance = new WVCore();
        }
        return sInstance;
    }

    public boolean isUCSupport() {
        return false;
    }

    /** Path of the web core's native library; empty, as no web core is installed here. */
    public String getV8SoPath() {
        return "";
    }
}
