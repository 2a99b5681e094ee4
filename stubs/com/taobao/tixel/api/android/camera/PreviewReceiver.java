/*
 * Stand-in for the Tixel camera layer (com.taobao.tixel.api.android.camera): receives the preview
 * stream of a camera, its description first, then each frame.
 */
package com.taobao.tixel.api.android.camera;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;

public interface PreviewReceiver {
    void onPreviewConfigure(ImageDescription description);

    /** Takes ownership of the image. */
    void onPreviewFrame(TimedImage<?> image);
}
