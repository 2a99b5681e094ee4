/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

import android.view.Surface;

public class DecoderTextureQueue {
    private FrameTrimmer mTimeEditor;

    public Surface getInputSurface() {
        return null;
    }

    public void setTimeEditor(FrameTrimmer p0) {
        this.mTimeEditor = p0;
    }
}
