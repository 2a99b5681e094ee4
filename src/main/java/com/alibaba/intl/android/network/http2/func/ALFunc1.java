package com.alibaba.intl.android.network.http2.func;

/**
 * A callback that takes one value.
 */
public interface ALFunc1<T> {

    void call(T t);
}
