/*
 * Animation resource pointing at an asset file by name, usable as a Lottie source. It is valid
 * only when the name is non-empty, and each setter returns this typed as AssetAIResource so calls
 * can be chained.
 */
package com.alibaba.ai.ui.animation.res;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.animation.res.interfaces.LottieAIResource;

public class AssetAIResource extends AbsAIResource<String> implements LottieAIResource {
    final String mFileName;

    public AssetAIResource(String fileName) {
        this.mFileName = fileName;
    }

    @Override
    public String getPath() {
        return mFileName;
    }

    @Override
    public boolean valid() {
        return !TextUtils.isEmpty(mFileName);
    }

    @Override
    public AssetAIResource setLoop(boolean loop) {
        // Delegates to the base class, so passing false does not clear a repeat count set earlier.
        setRepeatCountWhileSetLoop(loop);
        return this;
    }

    @Override
    public AssetAIResource setRepeatCount(int count) {
        this.mRepeatCount = count;
        return this;
    }

    @Override
    public AssetAIResource setTag(@NonNull String tag) {
        this.mTag = tag;
        return this;
    }
}
