/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): builds or extends the graph of a
 * pipeline; called again until it returns 0 with everything in place.
 */
package com.taobao.taopai.mediafw;

@FunctionalInterface
public interface MediaGraphClient {
    int mutate(MediaPipeline pipeline, MediaGraph graph) throws Throwable;
}
