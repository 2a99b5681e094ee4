package com.alibaba.intl.android.network.http2.func;

/**
 * A function from T to R that may fail with any throwable.
 */
public interface ALFunc1RE<T, R> {

    R call(T t) throws Throwable;
}
