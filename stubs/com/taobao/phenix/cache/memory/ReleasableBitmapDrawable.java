/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.cache.memory): a bitmap drawable that its
 * holder hands back to the memory cache when done with it.
 */
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ReleasableBitmapDrawable extends BitmapDrawable {

    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** Hands the bitmap back; the plain replacement keeps no pool, so nothing is recycled. */
    public void release() {
    }
}
