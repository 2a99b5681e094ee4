package com.taobao.tao.imagepool.utility;

import android.graphics.Bitmap;

/**
 * A decoder for image bytes of a kind the platform does not decode by itself.
 */
public interface IBitmapHelper {
    /** Whether this helper decodes these bytes (from the url). */
    boolean isSupport(byte[] bytes, String url);

    /** The bitmap of the bytes, or null when they can't be decoded. */
    Bitmap Bytes2Bimap(byte[] bytes, String url);
}
