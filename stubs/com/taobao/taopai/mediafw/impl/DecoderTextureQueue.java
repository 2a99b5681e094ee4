/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): receives decoded video frames as
 * textures through a SurfaceTexture made on the command queue.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.taobao.taopai.opengl.DefaultCommandQueue;

public class DecoderTextureQueue extends MediaNode {
    private final DefaultCommandQueue commandQueue;
    private volatile Surface inputSurface;
    private SurfaceTexture surfaceTexture;
    private FrameTrimmer mTimeEditor;

    public DecoderTextureQueue(MediaNodeHost host, DefaultCommandQueue commandQueue) {
        super(host);
        this.commandQueue = commandQueue;
        // The surface is made later by the command queue, not here, so getInputSurface returns
        // null until that queued task has run.
        commandQueue.enqueue(this::doCreate);
    }

    private void doCreate() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        surfaceTexture = new SurfaceTexture(ids[0]);
        inputSurface = new Surface(surfaceTexture);
    }

    /** Null until the queue has made the surface. */
    public Surface getInputSurface() {
        return inputSurface;
    }

    public void setTimeEditor(FrameTrimmer timeEditor) {
        this.mTimeEditor = timeEditor;
    }

    @Override
    public void release() {
        commandQueue.enqueue(() -> {
            if (null != inputSurface) {
                inputSurface.release();
            }
            if (null != surfaceTexture) {
                surfaceTexture.release();
            }
        });
    }
}
