/*
 * Declares five gateway calls as annotated methods. Each MtopRequestAnno gives the api name,
 * version 1.0, POST and a required login. The MtopUserInfoAnno argument becomes the request's user
 * info, and each _HTTP_PARAM argument becomes a request parameter under the quoted name. Every
 * method returns the raw MtopResponseWrapper or throws MtopException.
 */
package com.taobao.qianniu.module.im.biz.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Gateway calls of the IM module: offline feedback, transferring a buyer to another reception
 * seller, and the device-id conflict check. The api names are this build's labels for the calls;
 * ApiCommon_ApiWorker builds the requests from the same literals, so change both together.
 */
public interface ApiCommon {

    /**
     * accountId goes into the user info, not among the parameters; imgUrls is sent as a single
     * string.
     */
    @MtopRequestAnno(apiName = "mtop.seller.im.feedback.submit", apiVersion = "1.0", method = "POST", needLogin = true)
    MtopResponseWrapper feedbackSubmit(@MtopUserInfoAnno String accountId, @_HTTP_PARAM("sellerId") String sellerId,
                                       @_HTTP_PARAM("type") String type, @_HTTP_PARAM("scene") String scene,
                                       @_HTTP_PARAM("content") String content, @_HTTP_PARAM("imgUrls") String imgUrls)
            throws MtopException;

    /**
     * appKey is the user info. Paging values are passed as strings, and canGiveServer is the only
     * boolean argument in the interface.
     */
    @MtopRequestAnno(apiName = "mtop.seller.im.reception.owner.query", apiVersion = "1.0", method = "POST", needLogin = true)
    MtopResponseWrapper requestCustomOwner(@MtopUserInfoAnno String appKey, @_HTTP_PARAM("buyerNick") String buyerNick,
                                           @_HTTP_PARAM("pageSize") String pageSize, @_HTTP_PARAM("onlineOnly") String onlineOnly,
                                           @_HTTP_PARAM("offset") String offset, @_HTTP_PARAM("canGiveServer") boolean canGiveServer,
                                           @_HTTP_PARAM("pageNo") String pageNo, @_HTTP_PARAM("limit") String limit)
            throws MtopException;

    /**
     * Carries tId together with the buyer's long nick and app key, the transfer type and the
     * seller id.
     */
    @MtopRequestAnno(apiName = "mtop.seller.im.reception.transfer.confirm", apiVersion = "1.0", method = "POST", needLogin = true)
    MtopResponseWrapper requestTransferConfirm(@MtopUserInfoAnno String appKey, @_HTTP_PARAM("buyerLongNick") String buyerLongNick,
                                               @_HTTP_PARAM("tId") String tId, @_HTTP_PARAM("transferType") String transferType,
                                               @_HTTP_PARAM("sellerId") String sellerId, @_HTTP_PARAM("buyerAppKey") String buyerAppKey)
            throws MtopException;

    /**
     * Only sellerId and tId are sent besides the user info.
     */
    @MtopRequestAnno(apiName = "mtop.seller.im.reception.transfer.detail", apiVersion = "1.0", method = "POST", needLogin = true)
    MtopResponseWrapper requestTransferDetail(@MtopUserInfoAnno String appKey, @_HTTP_PARAM("sellerId") String sellerId,
                                              @_HTTP_PARAM("tId") String tId)
            throws MtopException;

    /**
     * The sole argument is the user info, so the request carries no parameters.
     */
    @MtopRequestAnno(apiName = "mtop.seller.im.utdid.conflict.detect", apiVersion = "1.0", method = "POST", needLogin = true)
    MtopResponseWrapper utdidConflictDetect(@MtopUserInfoAnno String aliId) throws MtopException;
}
