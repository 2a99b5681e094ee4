/*
 * Implements ApiCommon without reading its annotations. Each method calls build with its api-name
 * literal and the argument marked as user info, then adds the remaining arguments as request
 * parameters under the names ApiCommon gives. It hands the request to executeMtopRequest from
 * BaseApiWorker, which returns an MtopResponseWrapper or throws MtopException. An api name or
 * parameter name that drifts from ApiCommon is not caught here.
 */
package com.taobao.qianniu.module.im.biz.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds each request by hand from the name, version and method that ApiCommon declares.
 */
public class ApiCommon_ApiWorker extends BaseApiWorker implements ApiCommon {

    /**
     * Version 1.0, POST and the login requirement are fixed here for all five calls. This matches
     * ApiCommon only because every annotation there declares the same three values.
     */
    private MtopRequestWrapper build(String apiName, String userInfo) {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(apiName, "1.0", "POST");
        requestWrapper.setUserInfo(userInfo);
        requestWrapper.setNeedLogin(true);
        return requestWrapper;
    }

    @Override
    public MtopResponseWrapper feedbackSubmit(String accountId, String sellerId, String type, String scene,
                                              String content, String imgUrls) throws MtopException {
        // build sets accountId as the user info; it is not sent as a parameter.
        MtopRequestWrapper requestWrapper = build("mtop.seller.im.feedback.submit", accountId);
        requestWrapper.addRequestParameters("sellerId", sellerId);
        requestWrapper.addRequestParameters("type", type);
        requestWrapper.addRequestParameters("scene", scene);
        requestWrapper.addRequestParameters("content", content);
        requestWrapper.addRequestParameters("imgUrls", imgUrls);
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper requestCustomOwner(String appKey, String buyerNick, String pageSize, String onlineOnly,
                                                  String offset, boolean canGiveServer, String pageNo, String limit)
            throws MtopException {
        // appKey becomes the user info, and the other seven arguments become parameters in the
        // order they are declared.
        MtopRequestWrapper requestWrapper = build("mtop.seller.im.reception.owner.query", appKey);
        requestWrapper.addRequestParameters("buyerNick", buyerNick);
        requestWrapper.addRequestParameters("pageSize", pageSize);
        requestWrapper.addRequestParameters("onlineOnly", onlineOnly);
        requestWrapper.addRequestParameters("offset", offset);
        // Request parameters are strings, so the boolean is sent as "true" or "false".
        requestWrapper.addRequestParameters("canGiveServer", String.valueOf(canGiveServer));
        requestWrapper.addRequestParameters("pageNo", pageNo);
        requestWrapper.addRequestParameters("limit", limit);
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper requestTransferConfirm(String appKey, String buyerLongNick, String tId,
                                                      String transferType, String sellerId, String buyerAppKey)
            throws MtopException {
        // Five parameters follow the user info, each named as in ApiCommon.
        MtopRequestWrapper requestWrapper = build("mtop.seller.im.reception.transfer.confirm", appKey);
        requestWrapper.addRequestParameters("buyerLongNick", buyerLongNick);
        requestWrapper.addRequestParameters("tId", tId);
        requestWrapper.addRequestParameters("transferType", transferType);
        requestWrapper.addRequestParameters("sellerId", sellerId);
        requestWrapper.addRequestParameters("buyerAppKey", buyerAppKey);
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper requestTransferDetail(String appKey, String sellerId, String tId) throws MtopException {
        MtopRequestWrapper requestWrapper = build("mtop.seller.im.reception.transfer.detail", appKey);
        requestWrapper.addRequestParameters("sellerId", sellerId);
        requestWrapper.addRequestParameters("tId", tId);
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper utdidConflictDetect(String aliId) throws MtopException {
        // Only the user info is set, and no parameter is added.
        MtopRequestWrapper requestWrapper = build("mtop.seller.im.utdid.conflict.detect", aliId);
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }
}
