/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context p0, int p1) {
        return 0;
    }
}
