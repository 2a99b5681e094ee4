/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.packageapp): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.packageapp;

import android.app.Application;

public class WVPackageAppManager {
    private static WVPackageAppManager sInstance;
    public static WVPackageAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new WVPackageAppManager();
        }
        return sInstance;
    }

    public void init(Application p0, boolean p1) {
    }
}
