package com.alibaba.ai.ui.animation.res;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.animation.res.interfaces.LottieAIResource;
import com.alibaba.ai.ui.animation.res.interfaces.MediaAIResource;

/**
 * Animation resource given by a URL string, usable as both a Lottie and a media source. It is
 * valid only when the string is non-empty, and the setters return this as UrlAIResource so calls
 * can be chained.
 */
public class UrlAIResource extends AbsAIResource<String> implements LottieAIResource, MediaAIResource {
    final String mUrl;

    public UrlAIResource(String url) {
        this.mUrl = url;
    }

    @Override
    public String getPath() {
        return mUrl;
    }

    @Override
    public boolean valid() {
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    public UrlAIResource setLoop(boolean loop) {
        setRepeatCountWhileSetLoop(loop);
        return this;
    }

    @Override
    public UrlAIResource setRepeatCount(int count) {
        this.mRepeatCount = count;
        return this;
    }

    @Override
    public UrlAIResource setTag(@NonNull String tag) {
        this.mTag = tag;
        return this;
    }
}
