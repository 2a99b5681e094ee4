/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane;

import android.app.Application;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDK {
    public static void openLog(boolean p0) {
    }

    public static void setEnvMode(EnvEnum p0) {
    }

    public static void init(Application p0, WVAppParams p1) {
    }
}
