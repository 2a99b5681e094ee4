/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;

public class DefaultMediaExtractor {
    private Object mTimeEditor;

    public Object getSourcePort(int p0) {
        return null;
    }

    public MediaFormat getOutputFormat(int p0) {
        return null;
    }

    public void configure(Object p0) {
    }

    public void setTimeEditor(Object p0) {
        this.mTimeEditor = p0;
    }
}
