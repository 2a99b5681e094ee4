/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): runs an audio filter graph given as
 * text, such as a mix of two inputs.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import android.media.MediaFormat;
import android.os.Looper;

public class FilterGraphRunner extends MediaNode {
    private final Looper looper;
    private final String filterGraph;
    private final java.util.HashMap<Integer, MediaFormat> outputFormats = new java.util.HashMap<>();
    private final java.util.HashMap<Integer, Integer> frameSizes = new java.util.HashMap<>();
    private boolean configured;

    public FilterGraphRunner(MediaNodeHost host, Looper looper, String filterGraph) {
        super(host);
        this.looper = looper;
        this.filterGraph = filterGraph;
    }

    public void configureAudio(int port, MediaFormat format, int frameSize) {
        outputFormats.put(port, format);
        frameSizes.put(port, frameSize);
    }

    public void configure() {
        configured = true;
    }

    public String getFilterGraph() {
        return filterGraph;
    }
}
