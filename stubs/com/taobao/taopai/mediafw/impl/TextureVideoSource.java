/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): takes the frames of the stage's video
 * output and renders them, scaled, into the encoder's surface.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.content.Context;
import android.view.Surface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.VideoOutputExtension;

public class TextureVideoSource extends MediaNode {
    private final DefaultCommandQueue renderQueue;
    private final Context context;
    private int width;
    private int height;
    private int inputWidth;
    private int inputHeight;
    private float[] inputTransform;
    private Surface mSurface;
    private VideoOutputExtension mVideoSource;

    public TextureVideoSource(MediaNodeHost host, DefaultCommandQueue renderQueue, Context context) {
        super(host);
        this.renderQueue = renderQueue;
        this.context = context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setInput(int width, int height, float[] transform) {
        this.inputWidth = width;
        this.inputHeight = height;
        this.inputTransform = transform;
    }

    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    public void setVideoSource(VideoOutputExtension videoSource) {
        this.mVideoSource = videoSource;
    }
}
