/*
 * Stand-in for the gateway business layer (remotebusiness): the listener that a RemoteBusiness or
 * MtopBusiness call reports its end to. onSuccess gets the answer and the parsed output object,
 * onError a failed answer; requestType is the number given to startRequest, context the request
 * context given to reqContext.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener extends MtopListener {

    void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context);

    void onError(int requestType, MtopResponse response, Object context);
}
