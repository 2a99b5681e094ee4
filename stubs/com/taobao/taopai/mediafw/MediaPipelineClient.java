/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): hears the progress, completion,
 * errors and state changes of a pipeline.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

public interface MediaPipelineClient {
    void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress);

    void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int error);

    void onError(MediaPipeline pipeline, MediaPipelineException e);

    void onStateTransition(MediaPipeline pipeline);
}
