package com.alibaba.ai.ui.animation.res;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.animation.res.interfaces.LottieAIResource;
import com.alibaba.ai.ui.animation.res.interfaces.MediaAIResource;

/**
 * Animation resource given by a raw resource id, usable as both a Lottie and a media source. An id
 * of 0 counts as invalid, and the setters return this as RawAIResource for chaining.
 */
public class RawAIResource extends AbsAIResource<Integer> implements LottieAIResource, MediaAIResource {
    final int mRawRes;

    public RawAIResource(int rawRes) {
        this.mRawRes = rawRes;
    }

    @Override
    public Integer getPath() {
        return mRawRes;
    }

    @Override
    public boolean valid() {
        return mRawRes != 0;
    }

    @Override
    public RawAIResource setLoop(boolean loop) {
        setRepeatCountWhileSetLoop(loop);
        return this;
    }

    @Override
    public RawAIResource setRepeatCount(int count) {
        this.mRepeatCount = count;
        return this;
    }

    @Override
    public RawAIResource setTag(@NonNull String tag) {
        this.mTag = tag;
        return this;
    }
}
