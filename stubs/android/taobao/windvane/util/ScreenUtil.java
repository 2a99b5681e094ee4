/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.util;

public class ScreenUtil {
    public static int getScreenWidth() {
        return 0;
    }

    public static int getScreenHeight() {
        return 0;
    }
}
