/*
 * Callback pair for requests sent by NetworkRequest. onError may receive null when no response
 * object exists.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

/**
 * 网络请求回调
 */
public interface ITBNetworkListener {

    void onSuccess(TBResponse response);

    void onError(TBResponse response);
}
