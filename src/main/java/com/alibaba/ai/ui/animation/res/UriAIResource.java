package com.alibaba.ai.ui.animation.res;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.animation.res.interfaces.MediaAIResource;

/**
 * Media animation resource given by a Uri; it is valid whenever the Uri is non-null, without
 * checking the Uri's content. The setters return this as UriAIResource for chaining.
 */
public class UriAIResource extends AbsAIResource<Uri> implements MediaAIResource {
    final Uri mUri;

    public UriAIResource(Uri uri) {
        this.mUri = uri;
    }

    @Override
    public Uri getPath() {
        return mUri;
    }

    @Override
    public boolean valid() {
        return mUri != null;
    }

    @Override
    public UriAIResource setLoop(boolean loop) {
        // Only a true value changes state, setting repeat count -1.
        setRepeatCountWhileSetLoop(loop);
        return this;
    }

    @Override
    public UriAIResource setRepeatCount(int count) {
        this.mRepeatCount = count;
        return this;
    }

    @Override
    public UriAIResource setTag(@NonNull String tag) {
        this.mTag = tag;
        return this;
    }
}
