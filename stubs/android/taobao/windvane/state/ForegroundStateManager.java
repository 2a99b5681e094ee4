/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.state): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.state;

public class ForegroundStateManager {
    public static Object getInstance() {
        return null;
    }
}
