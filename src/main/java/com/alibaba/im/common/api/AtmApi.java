/*
 * Declares the IM account endpoints on the mtop gateway as annotated methods. Each annotation
 * gives the api name, version "1.0", that login is needed and that default params are left out.
 * AtmApi_ApiWorker implements all four methods by building the same requests by hand. Every call
 * returns the raw MtopResponseWrapper or throws MtopException.
 */
package com.alibaba.im.common.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * IM account mtop calls: relation account info, id conversion, gray switches and the remote
 * conversation list.
 */
public interface AtmApi {

    /**
     * Sent as POST. It carries the caller's ali id, the other party's login id and the chat token
     * that lets the caller reach them.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.im.getAccountInfoByRelationNew", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getAccountInfoByRelationNew(@_HTTP_PARAM("selfAliId") String selfAliId,
                                                    @_HTTP_PARAM("targetLoginId") String targetLoginId,
                                                    @_HTTP_PARAM("chatToken") String chatToken) throws MtopException;

    /**
     * @param idType "ALI_ID" or "LOGIN_ID": the kind of the ids given
     * @param ids    the ids, comma separated
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.im.getId", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getId(@_HTTP_PARAM("idType") String idType,
                              @_HTTP_PARAM("ids") String ids,
                              @_HTTP_PARAM("encAtmToken") String encAtmToken) throws MtopException;

    /**
     * The annotation names no HTTP method; AtmApi_ApiWorker sends this call as GET.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.im.isInGrayScaleForApp", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper isInGrayScaleForApp(@_HTTP_PARAM("moduleName") String moduleName,
                                            @_HTTP_PARAM("functionName") String functionName) throws MtopException;

    /**
     * Pages through the server's conversation list. A later call can pass the nextTimeStamp of the
     * previous ListConversationResponse as startTime. AtmApi_ApiWorker sends it as GET.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.im.queryConversations", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper queryConversations(@_HTTP_PARAM("selfAliId") String selfAliId,
                                           @_HTTP_PARAM("startTime") long startTime,
                                           @_HTTP_PARAM("pageSize") int pageSize) throws MtopException;
}
