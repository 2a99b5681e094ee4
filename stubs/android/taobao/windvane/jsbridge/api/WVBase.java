/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBase {
    public void execute(String p0, String p1, WVCallBackContext p2) {
    }
}
