package com.alibaba.sdk.android.media.utils;

/** Work done on each item of a walk, e.g. each file of a folder. */
public interface Process<T> {

    void perform(T item);
}
