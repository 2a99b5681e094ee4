/*
 * Fills in a video's playable data from its id. Only when the info has no URL, no resources, no
 * live info and a non-empty id does it query MediaLibUtil, store the query time on the shared
 * context and return the queried info in place of the one passed in.
 */
package com.alibaba.sdk.android.mediaplayer.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;

/**
 * Resolves the video id to its resources when nothing playable is known yet: no URL, no
 * resources and, for live, no stream.
 */
public class VideoIdInterceptor extends BaseInterceptor {

    @NonNull
    @Override
    public DoveVideoInfo intercept(@NonNull InterceptorContext context, @NonNull DoveVideoInfo videoInfo) {
        boolean hasResources = videoInfo.resources != null && !videoInfo.resources.isEmpty();
        // Any one of these already set, or an empty id, skips the query and its timing.
        if (videoInfo.doveVideoUrl != null || hasResources || videoInfo.liveInfo != null
                || TextUtils.isEmpty(videoInfo.id)) {
            return videoInfo;
        }
        long start = System.currentTimeMillis();
        DoveVideoInfo queried = MediaLibUtil.queryVideoResourcesForDove(videoInfo.id);
        context.mQueryVideoResourcesCostTime = System.currentTimeMillis() - start;
        if (queried == null) {
            return videoInfo;
        }
        // Keeps the caller's id when the queried info comes back without one.
        if (queried.id == null) {
            queried.id = videoInfo.id;
        }
        return queried;
    }
}
