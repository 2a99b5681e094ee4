/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.module): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.module;

import android.app.Application;

public class WapPluginLoader {
    public WapPluginLoader(Application p0) {
    }

    public void load(String p0, ModuleCallback p1) {
    }
}
