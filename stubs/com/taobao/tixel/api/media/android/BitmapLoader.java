// Stand-in for the Tixel media API (com.taobao.tixel.api.media.android): only the members the program calls, written from its callers.
// Loads a bitmap by path (asynchronously), gets the Bitmap out of what it loaded, and releases it.
package com.taobao.tixel.api.media.android;

import android.graphics.Bitmap;

import io.reactivex.Single;

public interface BitmapLoader {
    Single<Object> loadBitmap(String path);

    Bitmap getBitmap(Object drawable);

    void releaseBitmap(Object drawable);
}
