/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.impl): runs the graph of a pipeline on its
 * looper. The graph is built through the graph client; the media processing engine that would run
 * the nodes is not part of this build, so a started pipeline reports that as its error and stops.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.function.Supplier;

public class DefaultMediaPipeline extends MediaPipeline {
    private final Handler handler;
    private MediaGraph graph = new MediaGraph();
    private MediaPipelineClient mClient;
    private MediaGraphClient mGraphClient;
    private Runnable mOnClosedCallback;
    private boolean started;
    private boolean stopped;

    public DefaultMediaPipeline(Looper looper) {
        this.handler = new Handler(looper);
    }

    public void setClient(MediaPipelineClient client) {
        this.mClient = client;
    }

    public void setGraphClient(MediaGraphClient client) {
        this.mGraphClient = client;
    }

    public DefaultMediaPipeline setOnClosedCallback(Runnable callback) {
        this.mOnClosedCallback = callback;
        return this;
    }

    @Override
    public void start() {
        handler.post(this::doStart);
    }

    private void doStart() {
        if (started) {
            return;
        }
        started = true;
        try {
            if (null != mGraphClient) {
                mGraphClient.mutate(this, graph);
            }
            fail(new MediaPipelineException("no media processing engine in this build"));
        } catch (Throwable t) {
            fail(t instanceof MediaPipelineException ? (MediaPipelineException) t
                : new MediaPipelineException("failed to build the media graph", t));
        }
    }

    private void fail(MediaPipelineException e) {
        if (null != mClient) {
            mClient.onError(this, e);
        }
        doStop();
    }

    @Override
    public void stop() {
        handler.post(this::doStop);
    }

    private void doStop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (null != mClient) {
            mClient.onStateTransition(this);
        }
    }

    public void sendEndOfStream() {
        stop();
    }

    public Supplier<?> findNode(int id) {
        return graph.findNode(id);
    }

    @Override
    public int getNodeID(Supplier<?> node) {
        return graph.getNodeID(node);
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /** Drops the graph so that the next start builds a new one. */
    public void reset() {
        graph.release();
        graph = new MediaGraph();
        started = false;
        stopped = false;
    }

    @Override
    public void close() {
        graph.release();
        if (null != mOnClosedCallback) {
            mOnClosedCallback.run();
        }
    }
}
