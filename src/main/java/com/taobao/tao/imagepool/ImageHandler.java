package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.taobao.tao.imagepool.utility.TBDrawable;

/**
 * One image of the pool: its url (the key), cache policy, the creator that makes it on this
 * device (if any), the group that asked for it, and its bitmap once loaded.
 */
public class ImageHandler {
    private final String url;
    private final int cachePolicy;
    private final BitmapCreator creator;
    private volatile String groupName;
    private volatile Bitmap bitmap;

    ImageHandler(String url, int cachePolicy, BitmapCreator creator, Bitmap bitmap) {
        this.url = url;
        this.cachePolicy = cachePolicy;
        this.creator = creator;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    BitmapCreator getCreator() {
        return creator;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A drawable of the image tied to this handler; null until the image is loaded. */
    public Drawable getDrawable() {
        Bitmap bm = bitmap;
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        TBDrawable drawable = new TBDrawable(bm);
        drawable.setHandler(this);
        return drawable;
    }

    /** Like getDrawable, with the bitmap passed through the convertor first. */
    public Drawable getConvertedDrawable(BitmapConvertor convertor) {
        Bitmap bm = bitmap;
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        Bitmap converted = convertor != null ? convertor.convertTo(bm) : bm;
        if (converted == null) {
            return null;
        }
        TBDrawable drawable = new TBDrawable(converted);
        drawable.setHandler(this);
        return drawable;
    }
}
