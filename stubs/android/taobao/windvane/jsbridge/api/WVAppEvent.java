/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.taobao.windvane.module.ModuleCallback;

public class WVAppEvent {
    public void initialize(Context p0, ModuleCallback p1) {
    }
}
