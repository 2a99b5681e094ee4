/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): reads frames rendered to its surface
 * as images for a software encoder.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.view.Surface;

public class SurfaceToImage extends MediaNode {
    private ImageReader reader;

    public SurfaceToImage(MediaNodeHost host) {
        super(host);
    }

    public void configure(MediaFormat format, int maxImages) {
        reader = ImageReader.newInstance(format.getInteger(MediaFormat.KEY_WIDTH),
            format.getInteger(MediaFormat.KEY_HEIGHT), ImageFormat.YUV_420_888, Math.max(1, maxImages));
    }

    public Surface getInputSurface() {
        return null != reader ? reader.getSurface() : null;
    }

    @Override
    public void release() {
        if (null != reader) {
            reader.close();
        }
    }
}
