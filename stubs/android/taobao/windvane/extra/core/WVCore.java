/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.extra.core;

public class WVCore {
    public static Object getInstance() {
        return null;
    }
}
