/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.android.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.android.media;

import android.media.ImageReader;

public class SharedImageReader {
    public SharedImageReader(ImageReader p0) {
    }

    public Object acquireNextImage() {
        return null;
    }

    public void release() {
    }

    public Object get() {
        return null;
    }
}
