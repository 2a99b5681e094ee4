package com.alibaba.openatm.callback;

import androidx.annotation.Nullable;

import com.alibaba.openatm.exception.ImException;

/**
 * Callback of an IM operation that reports progress, success with its data and a message, or the
 * ImException that stopped it.
 *
 * @param <T> the result's type
 */
public interface AtmCallback<T> {

    default void onProgress(int progress) {
    }

    default void onComplete() {
    }

    void onSuccess(T data, @Nullable String message);

    void onError(ImException exception, @Nullable String message);
}
