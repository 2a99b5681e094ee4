package com.alibaba.intl.android.network.core;

import com.alibaba.intl.android.network.http2.stuff.RetryOrStuff;

/**
 * Told of a request that failed (InterceptorCenter); votes for a retry through the RetryOrStuff.
 */
public interface ThrowableHandler {

    void handle(Request request, Throwable t, RetryOrStuff stuff);
}
