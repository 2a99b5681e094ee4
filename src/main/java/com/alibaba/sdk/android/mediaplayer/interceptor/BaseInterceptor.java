package com.alibaba.sdk.android.mediaplayer.interceptor;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;

/**
 * One step that fills in a video's resources before it is played. Steps run in order on a worker
 * thread; each gets what the steps before it returned.
 */
public abstract class BaseInterceptor {

    /**
     * @return the info to hand on; return the given one unchanged when this step has nothing to add
     */
    @NonNull
    public abstract DoveVideoInfo intercept(@NonNull InterceptorContext context, @NonNull DoveVideoInfo videoInfo);
}
