/*
 * Makes a GL texture, binds it as an external OES texture and puts a SurfaceTexture on it; this
 * needs a current GL context, and without one the error is logged and the id stays 0.
 * Frame-available signals come on the queue's handler and are queued again as a latch, which sets
 * ready and dirty and tells the callback; doClear resets both flags. release frees the
 * SurfaceTexture at once and queues the texture's deletion.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.tixel.logging.Log;

/**
 * An external texture fed through a SurfaceTexture. It turns ready when a frame arrives and dirty
 * once the frame has been latched; the callback hears of each new frame.
 */
public class SurfaceTextureImageHost {
    private static final String TAG = "SurfaceTextureImage";

    private final DefaultCommandQueue commandQueue;
    private final OnReadyStateChangedCallback callback;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private boolean ready;
    private boolean dirty;

    public SurfaceTextureImageHost(DefaultCommandQueue commandQueue, OnReadyStateChangedCallback callback) {
        this.commandQueue = commandQueue;
        this.callback = callback;
        try {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        } catch (Throwable t) {
            Log.e(TAG, "no GL context for the image texture", t);
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(st -> commandQueue.enqueue(this::doFrameAvailable),
            commandQueue.getHandler());
    }

    private void doFrameAvailable() {
        // A latch queued before release can still run afterwards; it is dropped here.
        if (null == surfaceTexture) {
            return;
        }
        try {
            surfaceTexture.updateTexImage();
        } catch (Throwable t) {
            Log.e(TAG, "failed to latch the image", t);
            // On a failed latch the flags stay as they were and the callback is not told.
            return;
        }
        ready = true;
        dirty = true;
        if (null != callback) {
            callback.onReadyStateChanged(this);
        }
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void doClear() {
        ready = false;
        dirty = false;
    }

    public void release() {
        if (null != surfaceTexture) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (0 != textureId) {
            final int id = textureId;
            // The field is zeroed first so a second release deletes nothing; the id is kept in a
            // local for the queued delete.
            textureId = 0;
            commandQueue.enqueue(() -> GLES20.glDeleteTextures(1, new int[]{id}, 0));
        }
    }
}
