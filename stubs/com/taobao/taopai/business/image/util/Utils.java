/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;

public class Utils {
    /** The dp value in pixels of the context's screen. */
    public static int dp2px(Context p0, int p1) {
        return Math.round(p1 * p0.getResources().getDisplayMetrics().density);
    }

    public static int readExifInterface(String p0) {
        return 0;
    }
}
