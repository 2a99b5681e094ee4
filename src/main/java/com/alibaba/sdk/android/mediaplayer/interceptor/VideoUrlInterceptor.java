package com.alibaba.sdk.android.mediaplayer.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;

/** Plays the URL the view was given when the info names no URL of its own. */
public class VideoUrlInterceptor extends BaseInterceptor {

    @NonNull
    @Override
    public DoveVideoInfo intercept(@NonNull InterceptorContext context, @NonNull DoveVideoInfo videoInfo) {
        if (videoInfo.doveVideoUrl == null && !TextUtils.isEmpty(context.mVideoUrl)) {
            videoInfo.doveVideoUrl = context.mVideoUrl;
        }
        return videoInfo;
    }
}
