/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.performance): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.extra.performance;

public class WVH5PPManager {
    public WVH5PPManager(Object p0) {
    }
}
