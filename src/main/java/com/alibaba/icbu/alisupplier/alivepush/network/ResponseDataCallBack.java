/*
 * Result callback: a typed value on success, a message string on failure.
 */
package com.alibaba.icbu.alisupplier.alivepush.network;

public interface ResponseDataCallBack<T> {
    void onSuccess(T data);
    void onFailed(String message);
}
