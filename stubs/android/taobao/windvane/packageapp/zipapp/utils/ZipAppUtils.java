/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.packageapp.zipapp.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.packageapp.zipapp.utils;

public class ZipAppUtils {
    /** The local path of the url's file in the package cache; this stand-in keeps no packages, so null. */
    public static String getLocPathByUrl(String url) {
        return null;
    }
}
