/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.packageapp.zipapp.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.packageapp.zipapp.utils;

public class ZipAppUtils {
    public String getLocPathByUrl(String p0) {
        return null;
    }
}
