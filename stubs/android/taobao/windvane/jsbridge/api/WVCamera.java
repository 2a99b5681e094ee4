/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.extra.jsbridge.TBUploadService;

public class WVCamera {
    public static void registerUploadService(Class<TBUploadService> p0) {
    }
}
