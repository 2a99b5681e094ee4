/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw): a plain replacement that lets the
 * program's code run; written from what its callers use. Messages to nodes of a pipeline: the sink keeps
 * its play state and rate; seeking needs the media engine, which is not part of this build, so it does nothing.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioTrackNode;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.tixel.api.function.Supplier;

public class MediaPipelineSupport {

    private static Object node(DefaultMediaPipeline pipeline, int nodeId) {
        if (null == pipeline) {
            return null;
        }
        Supplier<?> s = pipeline.findNode(nodeId);
        return null == s ? null : s.get();
    }

    public static void seek(DefaultMediaPipeline pipeline, int nodeId, int positionMillis, int flags) {
    }

    public static void setPlaybackState(DefaultMediaPipeline pipeline, int nodeId, int state) {
        Object n = node(pipeline, nodeId);
        if (n instanceof AudioTrackNode) {
            ((AudioTrackNode) n).setPlaybackState(state);
        }
    }

    public static void setPlaybackRate(DefaultMediaPipeline pipeline, int nodeId, float rate) {
        Object n = node(pipeline, nodeId);
        if (n instanceof AudioTrackNode) {
            ((AudioTrackNode) n).setPlaybackRate(rate);
        }
    }
}
