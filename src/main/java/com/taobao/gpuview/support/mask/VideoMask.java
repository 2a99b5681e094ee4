/*
 * Mask whose image is a decoded video. On the queued init it creates an OES texture, wraps it in a
 * SurfaceTexture and a Surface, and starts a VideoDecoder that outputs into that Surface. Frames
 * are requested through onControlled with a presentation time. Each available frame is latched
 * into the texture by onFrameAvailable, which also stores the frame's texture transform for
 * MaskViewGroup to draw with.
 */
package com.taobao.gpuview.support.mask;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.support.media.video.Controllable;
import com.taobao.gpuview.support.media.video.VideoDecoder;
import com.taobao.gpuview.view.GLRootViewRenderer;

public class VideoMask extends AMask implements Controllable, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoMask";
    private GLOESTexture mVideoTexture;
    private VideoDecoder mVideoDecoder;
    private String mVideoPath;
    private float[] v_trans = new float[16];

    public VideoMask(GLRootViewRenderer glRootViewRenderer, String videoPath) {
        mVideoPath = videoPath;
        glRootViewRenderer.postRenderRunnable(new Runnable() {
            @Override
            public void run() {
                initInner(glRootViewRenderer);
            };
        });
    }

    private void initInner(GLRootViewRenderer glRootViewRenderer) {
        // The texture must be created and attached before the SurfaceTexture is built from its
        // name.
        mVideoTexture = new GLOESTexture();
        glRootViewRenderer.getAttacher().attachToGL(mVideoTexture);
        SurfaceTexture s = new SurfaceTexture(mVideoTexture.getName());
        s.setOnFrameAvailableListener(this);
        Surface surface = new Surface(s);
        mVideoDecoder = new VideoDecoder(surface);
        mVideoDecoder.start(mVideoPath);
    }

    @Override
    public void onControlled(long pts) {
        // Requests that arrive before the queued init has created the decoder are dropped.
        if (mVideoDecoder != null)
            mVideoDecoder.decodeFrame(pts);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Latches the newest decoded frame into the OES texture, then copies that frame's
        // transform into v_trans.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(v_trans);
        Log.i(TAG, "onFrameAvailable");
    }

    @Override
    public GLTexture getTexture() {
        return mVideoTexture;
    }

    /**
     * Returns the internal array, which the next frame overwrites in place.
     */
    public float[] getTransMatrix() {
        return v_trans;
    }
}
