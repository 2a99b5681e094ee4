/*
 * Base for animation resources: each subclass supplies a typed path and a validity check, and
 * shares a tag and a repeat count, where -1 means loop.
 */
package com.alibaba.ai.ui.animation.res;

import androidx.annotation.NonNull;

public abstract class AbsAIResource<T> {
    @NonNull
    protected String mTag = "";
    protected int mRepeatCount = 0;

    abstract public T getPath();

    abstract public boolean valid();

    abstract public AbsAIResource<T> setLoop(boolean loop);

    /**
     * Looping sets the count to -1, but setLoop(false) leaves any earlier count as it was instead
     * of resetting it.
     */
    public void setRepeatCountWhileSetLoop(boolean loop) {
        if (loop) {
            mRepeatCount = -1;
        }
    }

    abstract public AbsAIResource<T> setRepeatCount(int count);

    @NonNull
    public String getTag() {
        return mTag;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    abstract public AbsAIResource<T> setTag(@NonNull String tag);

    /**
     * Null-tolerant check used before a resource is queued for playback.
     */
    public static boolean isValid(AbsAIResource resource) {
        return resource != null && resource.valid();
    }
}
