/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.media;

import android.graphics.Bitmap;

public class MediaMetadataSupport {
    public static Bitmap getKeyFrame(String p0, int p1, int p2) {
        return null;
    }
}
