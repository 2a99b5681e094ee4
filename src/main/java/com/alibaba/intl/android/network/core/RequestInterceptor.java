package com.alibaba.intl.android.network.core;

/**
 * Sees every request before it is sent (InterceptorCenter) and may change it in place.
 */
public interface RequestInterceptor {

    void intercept(Request request);
}
