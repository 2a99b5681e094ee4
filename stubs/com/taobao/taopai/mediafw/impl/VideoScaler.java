/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

import android.view.Surface;
import com.taobao.tixel.graphics.color.ColorDescription;

public class VideoScaler extends com.taobao.taopai.mediafw.MediaNode {
    private final com.taobao.taopai.opengl.DefaultCommandQueue commandQueue;
    private final com.taobao.tixel.graphics.opengl.Draw2D draw2D;
    private final int policyBitSet;

    public VideoScaler(com.taobao.taopai.mediafw.MediaNodeHost host, com.taobao.taopai.opengl.DefaultCommandQueue commandQueue,
            com.taobao.tixel.graphics.opengl.Draw2D draw2D, int policyBitSet) {
        super(host);
        this.commandQueue = commandQueue;
        this.draw2D = draw2D;
        this.policyBitSet = policyBitSet;
    }

    private ColorDescription mInputColorDescription;
    private ColorDescription mOutputColorDescription;
    private int mOutputPixelFormat;
    private int mRotation;

    public void setRotation(int p0) {
        this.mRotation = p0;
    }

    public void setInputRect(int p0, int p1, int p2, int p3, int p4, int p5) {
    }

    public void setOutputRect(int p0, int p1, int p2, int p3, int p4, int p5) {
    }

    public void configure(Surface p0) {
    }

    public void setInputColorDescription(ColorDescription p0) {
        this.mInputColorDescription = p0;
    }

    public void setOutputColorDescription(ColorDescription p0) {
        this.mOutputColorDescription = p0;
    }

    public void setOutputPixelFormat(int p0) {
        this.mOutputPixelFormat = p0;
    }
}
