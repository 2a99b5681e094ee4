/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.util;

import android.graphics.drawable.LayerDrawable;

public class DrawableCompat1 {
    public static void invalidate(LayerDrawable p0) {
    }
}
