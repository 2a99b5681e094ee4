/*
 * Saves and looks up bitmaps by identifier in an IMBitmapCache, passing them through unchanged;
 * with a null cache, saves are skipped and every lookup misses.
 */
package com.alibaba.mobileim.widget.imagehandler;

import android.graphics.Bitmap;

import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.widget.imageload.ImageHandler;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class NormalImageHandler implements ImageHandler {

    protected IMBitmapCache bitmapCache;
    
    static {
        ReportUtil.by(2031472243);
        ReportUtil.by(355590560);
    }

    public NormalImageHandler(IMBitmapCache bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public Bitmap setCacheBitmap(String identify, Bitmap bitmap) {
        // Null bitmaps are neither saved nor returned; a non-null bitmap is returned even when no
        // cache exists.
        if (bitmap != null) {
            if (bitmapCache != null)
                bitmapCache.save(identify, bitmap);
            return bitmap;
        }
        return null;
    }

    public Bitmap getCacheBitmap(String identify) {
        return bitmapCache != null ? bitmapCache.get(identify) : null;
    }
}
