package com.alibaba.im.common.api;

/**
 * Result of an asynchronous request: onSuccess with the parsed result, or onError with a code and
 * a message.
 */
public interface HttpResultListener<T> {

    void onSuccess(T t);

    void onError(String code, String msg);
}
