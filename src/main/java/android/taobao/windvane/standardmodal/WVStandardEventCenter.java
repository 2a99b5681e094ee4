/*
 * Holds one static method that takes a web view and two strings; its body is empty.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.extra.uc.WVUCWebView;

public class WVStandardEventCenter {
    public static void postNotificationToJS(WVUCWebView p0, String p1, String p2) {
    }
}
