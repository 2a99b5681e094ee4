package com.alibaba.android.intl.teldrassil.base.inter;

import androidx.annotation.Nullable;

/**
 * The answer of a Flutter method called from the native side.
 */
public interface MethodChannelResult {

    void success(@Nullable Object result);

    void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

    void notImplemented();
}
