/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.bitmap): changes a loaded bitmap (crop,
 * round, blur, ...) before it is shown; the id tells processed images apart in a cache.
 */
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

public interface BitmapProcessor {
    String getId();

    Bitmap process(String key, BitmapSupplier supplier, Bitmap source);

    /** Gives a processor a bitmap to draw into. */
    class BitmapSupplier {
        public Bitmap get(int width, int height, Config config) {
            return Bitmap.createBitmap(width, height, config != null ? config : Config.ARGB_8888);
        }
    }
}
