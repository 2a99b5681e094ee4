/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.util;

import android.graphics.drawable.LayerDrawable;

public class DrawableCompat1 {
    public static void invalidate(LayerDrawable drawable) {
        drawable.invalidateSelf();
    }

    /**
     * Index of the layer with that id, or -1 when there is none.
     */
    public static int findIndexByLayerId(LayerDrawable drawable, int id) {
        for (int i = 0, n = drawable.getNumberOfLayers(); i < n; i++) {
            if (drawable.getId(i) == id) {
                return i;
            }
        }
        return -1;
    }
}
