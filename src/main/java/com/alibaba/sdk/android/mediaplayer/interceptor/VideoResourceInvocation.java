/*
 * Chains the resource interceptors: invoke hands the starting info to the first step, each result
 * to the next, and returns the last result. A step that returns a new object therefore replaces
 * the info for every later step. One context is shared by all steps, so they can record values
 * such as query times on it.
 */
package com.alibaba.sdk.android.mediaplayer.interceptor;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;

import java.util.ArrayList;
import java.util.List;

/** Runs the resource steps in the order they were added. */
public class VideoResourceInvocation {
    private final InterceptorContext mContext;
    private final DoveVideoInfo mVideoInfo;
    private final List<BaseInterceptor> mInterceptors = new ArrayList<>();

    public VideoResourceInvocation(@NonNull InterceptorContext context, @NonNull DoveVideoInfo videoInfo) {
        mContext = context;
        mVideoInfo = videoInfo;
    }

    public void addVideoResourceInterceptor(BaseInterceptor interceptor) {
        // Null entries are dropped here, so invoke never meets a null step.
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public void addVideoResourceInterceptor(List<BaseInterceptor> interceptors) {
        if (interceptors != null) {
            for (BaseInterceptor interceptor : interceptors) {
                addVideoResourceInterceptor(interceptor);
            }
        }
    }

    /** Blocks while a step goes to the network; call it off the main thread. */
    public DoveVideoInfo invoke() {
        DoveVideoInfo videoInfo = mVideoInfo;
        for (BaseInterceptor interceptor : mInterceptors) {
            videoInfo = interceptor.intercept(mContext, videoInfo);
        }
        return videoInfo;
    }
}
