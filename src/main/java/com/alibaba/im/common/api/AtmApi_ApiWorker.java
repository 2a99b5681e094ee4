/*
 * Implements AtmApi by building each mtop request by hand. Each method builds a request with the
 * api name, version "1.0" and an HTTP method, and adds its arguments under the keys the
 * @_HTTP_PARAM annotations name. It then marks the request as needing login, turns default params
 * off and runs it through executeMtopRequest, which returns a MtopResponseWrapper. A change to an
 * api in AtmApi has to be made here as well, or the two will send different requests.
 */
package com.alibaba.im.common.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds each AtmApi request directly. Api names, parameter keys and login flags here must stay in
 * step with the annotations in AtmApi.
 */
public class AtmApi_ApiWorker extends BaseApiWorker implements AtmApi {

    @Override
    public MtopResponseWrapper getAccountInfoByRelationNew(String selfAliId, String targetLoginId, String chatToken) throws MtopException {
        // The api name and version must match the annotation on AtmApi exactly, or the gateway
        // receives a different api than the interface declares.
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.intl.im.getAccountInfoByRelationNew",
                "1.0",
                "POST");
        requestWrapper.addRequestParameters("selfAliId", selfAliId);
        requestWrapper.addRequestParameters("targetLoginId", targetLoginId);
        requestWrapper.addRequestParameters("chatToken", chatToken);
        requestWrapper.setNeedLogin(true);
        // Matches enableDefaultParams = false on the annotation. It must be set before
        // executeMtopRequest, since nothing reads it afterwards.
        requestWrapper.appendDefaultParams = false;

        // The response is returned as an unparsed MtopResponseWrapper; a failed request surfaces
        // as MtopException.
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getId(String idType, String ids, String encAtmToken) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.intl.im.getId",
                "1.0",
                "POST");
        requestWrapper.addRequestParameters("idType", idType);
        requestWrapper.addRequestParameters("ids", ids);
        requestWrapper.addRequestParameters("encAtmToken", encAtmToken);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper isInGrayScaleForApp(String moduleName, String functionName) throws MtopException {
        // GET here, while the annotation names no method; if either side changes, change the other
        // too.
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.intl.im.isInGrayScaleForApp",
                "1.0",
                "GET");
        requestWrapper.addRequestParameters("moduleName", moduleName);
        requestWrapper.addRequestParameters("functionName", functionName);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryConversations(String selfAliId, long startTime, int pageSize) throws MtopException {
        // Also GET. startTime goes in as a long and pageSize as an int, the same types the
        // interface declares.
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.intl.im.queryConversations",
                "1.0",
                "GET");
        requestWrapper.addRequestParameters("selfAliId", selfAliId);
        requestWrapper.addRequestParameters("startTime", startTime);
        requestWrapper.addRequestParameters("pageSize", pageSize);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }
}
