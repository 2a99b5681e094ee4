/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): a demuxer node over
 * android.media.MediaExtractor; each track is a source port.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;

import java.io.IOException;

public class DefaultMediaExtractor extends MediaNode {
    private final Looper looper;
    private final MediaExtractor extractor = new MediaExtractor();
    private int trackCount;
    private Object mTimeEditor;

    public DefaultMediaExtractor(MediaNodeHost host, Looper looper, int policyBitSet, com.taobao.taopai.tracking.Tracker tracker) {
        this(host, looper);
    }

    public DefaultMediaExtractor(MediaNodeHost host, Looper looper) {
        super(host);
        this.looper = looper;
    }

    public void configure(com.taobao.tixel.android.media.DefaultDataLocator locator) throws IOException {
        configure(locator.getPath());
    }

    public void configure(String path) throws IOException {
        extractor.setDataSource(path);
        trackCount = extractor.getTrackCount();
    }

    /** The port of the track with the given index, or null past the last track. */
    public Object getSourcePort(int index) {
        return index >= 0 && index < trackCount ? Integer.valueOf(index) : null;
    }

    public MediaFormat getOutputFormat(int index) {
        return extractor.getTrackFormat(index);
    }

    /** Maps sample times, e.g. to repeat or trim the source. */
    public void setTimeEditor(Object timeEditor) {
        this.mTimeEditor = timeEditor;
    }

    @Override
    public void release() {
        extractor.release();
    }
}
