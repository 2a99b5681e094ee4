/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.util;

public class TaoLog {
    public static void e(String p0, String p1) {
    }

    public static void d(String p0, String p1) {
    }

    public static void i(String p0, String p1) {
    }

    public static boolean isLogEnabled() {
        return false;
    }
}
