/*
 * Stand-in for the Taopai video recorder (com.taobao.taopai.android.media): an image reader shared by
 * the camera and its consumers, written from what its callers use. Each image it hands out is closed
 * when its last reference is released.
 */
package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.taopai.media.TimedImage;

public class SharedImageReader {
    private final ImageReader reader;

    public SharedImageReader(ImageReader reader) {
        this.reader = reader;
    }

    /** The next image of the reader, or null when none is ready. */
    public TimedImage<Image> acquireNextImage() {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return null;
        }
        return new TimedImage<>(image, (ref, refCount) -> ref.get().close());
    }

    public void release() {
        reader.close();
    }

    public ImageReader get() {
        return reader;
    }
}
