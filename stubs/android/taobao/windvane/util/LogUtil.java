/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.util;

public class LogUtil {
    public static boolean isLogEnabled() {
        return false;
    }

    public static void error(String p0, String p1) {
    }

    public static void debug(String p0, String p1) {
    }

    public static void warn(String p0, String p1) {
    }
}
