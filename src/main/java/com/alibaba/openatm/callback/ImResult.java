package com.alibaba.openatm.callback;

import androidx.annotation.Nullable;

/**
 * The one answer of an IM operation: the result, or the error that stopped it.
 *
 * @param <T> the result's type
 */
public interface ImResult<T> {

    void onResult(@Nullable T result, @Nullable Exception error);
}
