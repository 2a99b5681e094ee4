/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.app): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.app;

public class AppManager {
    public static Object getInstance() {
        return null;
    }
}
