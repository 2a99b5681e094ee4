/*
 * Declares the mtop endpoints the AI SDK calls, as annotated interface methods. Each method
 * annotation names the api, uses version "1.0", turns off default parameters and requires login.
 * Parameter annotations map each argument either to the request's user info or to a named request
 * parameter. Calls block and return the raw response wrapper, or throw MtopException.
 * ApiAi_ApiWorker implements it by building the same requests by hand.
 */
package com.alibaba.ai.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface ApiAi {

    /**
     * 获取意图卡片
     */
    @MtopRequestAnno(
        apiName = "mtop.alibaba.intl.mobile.interaction.fetchSceneCard",
        apiVersion = "1.0",
        enableDefaultParams = false,
        needLogin = true
    )
    MtopResponseWrapper fetchSceneCard(@MtopUserInfoAnno String selfId,
        @_HTTP_PARAM("cardScene") int bizScene,
        @_HTTP_PARAM("cardParamContext") String cardParamJson,
        @_HTTP_PARAM("cardUserContext") String cardUserJson,
        @_HTTP_PARAM("cardExtraContext") String cardExtraJson) throws MtopException;

    /**
     * keyword travels as the "question" parameter, and transferProtocol is sent as a long.
     */
    @MtopRequestAnno(
        apiName = "mtop.alibaba.intl.ai.assistant.request",
        apiVersion = "1.0",
        enableDefaultParams = false,
        needLogin = true
    )
    MtopResponseWrapper requestAi(
        @MtopUserInfoAnno String selfId,
        @_HTTP_PARAM("service") String service,
        @_HTTP_PARAM("question") String keyword,
        @_HTTP_PARAM("requestId") String requestId,
        @_HTTP_PARAM("transferProtocol") long transferProtocol,
        @_HTTP_PARAM("context") String context
    ) throws MtopException;

    /**
     * The only endpoint with no user info argument, so it carries just a request id and a JSON
     * context string.
     */
    @MtopRequestAnno(
        apiName = "mtop.alibaba.intl.ai.reception.advice",
        apiVersion = "1.0",
        enableDefaultParams = false,
        needLogin = true
    )
    MtopResponseWrapper requestAiUseNewModel(
        @_HTTP_PARAM("requestId") String requestId,
        @_HTTP_PARAM("context") String context
    ) throws MtopException;

    /**
     * Sends nothing but the user info; BizAi reads the switch map from the response's "data" key.
     */
    @MtopRequestAnno(
        apiName = "mtop.alibaba.camel.ai.risk",
        apiVersion = "1.0",
        enableDefaultParams = false,
        needLogin = true
    )
    MtopResponseWrapper requestOnOff(
        @MtopUserInfoAnno String selfId
    ) throws MtopException;

    /**
     * paramsMap is an already serialized JSON string, not a map.
     */
    @MtopRequestAnno(
        apiName = "mtop.alibaba.intl.action.event.request",
        apiVersion = "1.0",
        enableDefaultParams = false,
        needLogin = true
    )
    MtopResponseWrapper trigger(
        @MtopUserInfoAnno String selfId,
        @_HTTP_PARAM("scene") String scene,
        @_HTTP_PARAM("action") String action,
        @_HTTP_PARAM("source") String source,
        @_HTTP_PARAM("requestId") String requestId,
        @_HTTP_PARAM("paramsMap") String paramsMap
    ) throws MtopException;
}
