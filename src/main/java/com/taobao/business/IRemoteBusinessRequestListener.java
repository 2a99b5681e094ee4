package com.taobao.business;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;

/**
 * Told the outcome of a request that a {@link BaseRemoteBusiness} sent: the result data on
 * success, or the whole result (codes and description) on failure.
 */
public interface IRemoteBusinessRequestListener {

    void onSuccess(BaseRemoteBusiness business, Object context, int requestType, Object data);

    void onError(BaseRemoteBusiness business, Object context, int requestType, ApiID apiId, ApiResult apiResult);
}
