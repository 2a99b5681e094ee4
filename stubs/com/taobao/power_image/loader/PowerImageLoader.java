/*
 * Stand-in for the PowerImage Flutter image bridge (com.taobao.power_image.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.power_image.loader;

public class PowerImageLoader {
    private static PowerImageLoader sInstance;
    public static PowerImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PowerImageLoader();
        }
        return sInstance;
    }

    public void registerImageLoader(PowerImageLoaderProtocol p0, String p1) {
    }
}
