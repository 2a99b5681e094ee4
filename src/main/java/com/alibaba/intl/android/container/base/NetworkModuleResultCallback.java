package com.alibaba.intl.android.container.base;

/**
 * A result callback that also takes network module results as they were read, without the
 * conversion that {@link Result} makes.
 */
public interface NetworkModuleResultCallback extends ResultCallback {

    void sendResult(NetworkModuleResult result);
}
