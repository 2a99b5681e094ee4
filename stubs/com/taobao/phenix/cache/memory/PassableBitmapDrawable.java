/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.cache.memory): a bitmap drawable held by
 * the memory cache and passed to image views.
 */
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class PassableBitmapDrawable extends ReleasableBitmapDrawable {

    public PassableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
