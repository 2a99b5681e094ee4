package com.alibaba.android.intl.imbase;

/**
 * Receives the single result of an asynchronous im request; the result may be null when the
 * request failed or had nothing to answer.
 */
public interface Callback<T> {

    void onResult(T result);
}
