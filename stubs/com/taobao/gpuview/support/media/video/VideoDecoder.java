// Stand-in for the GPU view library's video decoder (a video engine): keeps the output surface and
// the source path, and decodes nothing, so no frame ever reaches the surface.
package com.taobao.gpuview.support.media.video;

import android.util.Log;
import android.view.Surface;

public class VideoDecoder {

    private static final String TAG = "VideoDecoder";

    private final Surface mSurface;
    private String mPath;

    public VideoDecoder(Surface surface) {
        mSurface = surface;
    }

    public void start(String path) {
        mPath = path;
        Log.i(TAG, "no video engine here; not decoding " + path);
    }

    public void decodeFrame(long pts) {
    }
}
