/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.extra.config;

import android.app.Application;

public class TBConfigManager {
    private static TBConfigManager sInstance;
    public static TBConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new TBConfigManager();
        }
        return sInstance;
    }

    public void init(Application p0) {
    }
}
