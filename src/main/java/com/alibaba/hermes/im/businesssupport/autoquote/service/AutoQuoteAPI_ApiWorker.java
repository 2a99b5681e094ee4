/*
 * Implements AutoQuoteAPI by building each MTOP call by hand. Every method names its API with
 * version 1.0, uses POST, and adds its arguments as request parameters under the same names. It
 * then requires login, turns on default parameters and runs the request through the inherited
 * executeMtopRequest, which returns an MtopResponseWrapper. AutoQuoteBizManager holds one instance
 * and validates arguments before calling it, so the methods here pass values through as given.
 * MtopException thrown by the request reaches the caller unchanged.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.service;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class AutoQuoteAPI_ApiWorker extends BaseApiWorker implements AutoQuoteAPI {

    @Override
    public MtopResponseWrapper operateAutoQuoteTag(String sellerAliId, String action, String chatToken) throws MtopException {
        // The API name and version repeat those in the @MtopRequestAnno on
        // AutoQuoteAPI.operateAutoQuoteTag.
        MtopRequestWrapper mtopRequestWrapper =
                MtopRequestWrapper.build("mtop.alibaba.intl.camel.autoquote.operateTag", "1.0", "POST");
        // Add request parameters
        mtopRequestWrapper.addRequestParameters("sellerAliId", sellerAliId);
        mtopRequestWrapper.addRequestParameters("action", action);
        mtopRequestWrapper.addRequestParameters("chatToken", chatToken);
        // Set other properties
        mtopRequestWrapper.setNeedLogin(true);
        // Set on the field directly; this matches enableDefaultParams = true on the interface
        // method.
        mtopRequestWrapper.appendDefaultParams = true;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryAutoQuoteStatus(String sellerAliId, String chatToken) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper =
                MtopRequestWrapper.build("mtop.alibaba.intl.camel.ai.autoquote.query", "1.0", "POST");
        // Add request parameters
        mtopRequestWrapper.addRequestParameters("sellerAliId", sellerAliId);
        mtopRequestWrapper.addRequestParameters("chatToken", chatToken);
        // Set other properties
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = true;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper updateAutoQuoteStatus(String sellerAliId, String chatToken, String recordDTO) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper =
                MtopRequestWrapper.build("mtop.alibaba.intl.camel.ai.autoquote.update", "1.0", "POST");
        // Add request parameters
        mtopRequestWrapper.addRequestParameters("sellerAliId", sellerAliId);
        mtopRequestWrapper.addRequestParameters("chatToken", chatToken);
        // recordDTO arrives already serialized as JSON, for example {"status":"IN_PROCESS"}, so it
        // is added as a plain string parameter.
        mtopRequestWrapper.addRequestParameters("recordDTO", recordDTO);
        // Set other properties
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = true;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
