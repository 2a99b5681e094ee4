/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.util;

import android.content.Context;

public class WVContextUtil {
    public static Context getRealContext(Object p0) {
        return null;
    }
}
