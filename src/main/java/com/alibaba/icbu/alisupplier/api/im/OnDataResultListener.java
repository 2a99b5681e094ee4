/*
 * Generic callback that gives either a typed result or an error code with its message.
 */
package com.alibaba.icbu.alisupplier.api.im;

public interface OnDataResultListener<T> {
    void onSuccess(T t);

    void onError(String code, String info);
}
