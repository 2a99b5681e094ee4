package com.alibaba.intl.android.container.base;

/**
 * Receives the result of a container module's method call.
 */
public interface ResultCallback {

    void sendResult(Result result);
}
