/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane;

public class WVCookieManager {
    public static void setCookie(String p0, String p1) {
    }
}
