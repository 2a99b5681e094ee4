/*
 * Decodes local image files with BitmapFactory and hands them out as plain Bitmap objects, through
 * one lazily created shared instance; the Object handles passed back to getBitmap and
 * releaseBitmap are those Bitmaps.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.media.android.BitmapLoader;

import io.reactivex.Single;

public class DefaultBitmapLoader implements BitmapLoader {
    private static DefaultBitmapLoader sInstance;

    public static synchronized DefaultBitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultBitmapLoader();
        }
        return sInstance;
    }

    @Override
    public Bitmap getBitmap(Object drawable) {
        return (Bitmap) drawable;
    }

    @Override
    public Single<Object> loadBitmap(@NonNull String path) {
        // Decoding runs on subscription; if decodeFile returns null, the Single reports an error
        // instead of a value.
        return Single.fromCallable(() -> {
            return (Object) BitmapFactory.decodeFile(path);
        });
    }

    @Override
    public void releaseBitmap(Object drawable) {
        ((Bitmap) drawable).recycle();
    }
}
