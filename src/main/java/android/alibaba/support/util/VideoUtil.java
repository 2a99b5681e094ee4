/*
 * Passes an MP4 compression request, with its paths, compression type and listener, straight to
 * VideoCompress.
 */
package android.alibaba.support.util;

import android.alibaba.support.video.CompressListener;
import android.alibaba.support.video.compress.VideoCompress;

public class VideoUtil {

    public static void compressMp4(String videoPath, final String destPath, int compressType, final CompressListener listener) {
        VideoCompress.compressMp4(videoPath, destPath, compressType, listener);
    }

}
