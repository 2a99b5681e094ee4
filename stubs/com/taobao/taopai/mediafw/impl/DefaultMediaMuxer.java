/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): writes the coded tracks to a file
 * through android.media.MediaMuxer.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.tixel.android.media.DefaultDataLocator;

public class DefaultMediaMuxer extends MediaNode {
    private final Looper looper;
    private final String path;
    private final java.util.ArrayList<MediaFormat> inPorts = new java.util.ArrayList<>();
    private MediaMuxerTracker mMediaMuxerTracker;
    private int mPrimaryTrack;
    private boolean mRealTime;

    public DefaultMediaMuxer(MediaNodeHost host, Looper looper, String path) {
        super(host);
        this.looper = looper;
        this.path = path;
    }

    /**
     * This stub ignores the tracker and policyBitSet arguments.
     */
    public DefaultMediaMuxer(MediaNodeHost host, Looper looper, DefaultDataLocator output,
            com.taobao.taopai.tracking.Tracker tracker, int policyBitSet) {
        this(host, looper, output);
    }

    public DefaultMediaMuxer(MediaNodeHost host, Looper looper, DefaultDataLocator output) {
        this(host, looper, output.getPath());
    }

    public void setRealTime(boolean realTime) {
        this.mRealTime = realTime;
    }

    /** Adds an input for a track of the given format; returns its port index. */
    public int addInPort(MediaFormat format) {
        // This stub only stores the format: it opens no muxer and writes nothing to the path.
        inPorts.add(format);
        return inPorts.size() - 1;
    }

    public void setPrimaryTrack(int port) {
        this.mPrimaryTrack = port;
    }

    public void setMediaMuxerTracker(MediaMuxerTracker tracker) {
        this.mMediaMuxerTracker = tracker;
    }

    public String getPath() {
        return path;
    }
}
