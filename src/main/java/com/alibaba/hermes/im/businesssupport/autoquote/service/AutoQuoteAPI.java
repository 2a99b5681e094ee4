package com.alibaba.hermes.im.businesssupport.autoquote.service;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Auto Quote related APIs
 */
public interface AutoQuoteAPI {

    /**
     * AI Tag operation - Used to set/delete AI tags
     *
     * @param sellerAliId  Seller ID
     * @param action       Operation parameter
     * @param chatToken    Chat token
     * @return Response with operation result
     */
    @MtopRequestAnno(
            needLogin = true,
            enableDefaultParams = true,
            apiName = "mtop.alibaba.intl.camel.autoquote.operateTag",
            apiVersion = "1.0"
    )
    MtopResponseWrapper operateAutoQuoteTag(
            @_HTTP_PARAM("sellerAliId") String sellerAliId,
            @_HTTP_PARAM("action") String action,
            @_HTTP_PARAM("chatToken") String chatToken
    ) throws MtopException;

    /**
     * Query auto quote status
     *
     * @param sellerAliId Seller ID
     * @param chatToken   Chat token
     * @return Response with auto quote status
     */
    @MtopRequestAnno(
            needLogin = true,
            enableDefaultParams = true,
            apiName = "mtop.alibaba.intl.camel.ai.autoquote.query",
            apiVersion = "1.0"
    )
    MtopResponseWrapper queryAutoQuoteStatus(
            @_HTTP_PARAM("sellerAliId") String sellerAliId,
            @_HTTP_PARAM("chatToken") String chatToken
    ) throws MtopException;

    /**
     * Update auto quote status
     *
     * @param sellerAliId Seller ID
     * @param chatToken   Chat token
     * @param recordDTO   Record DTO as JSON string containing status
     * @return Response with operation result (boolean)
     */
    @MtopRequestAnno(
            needLogin = true,
            enableDefaultParams = true,
            apiName = "mtop.alibaba.intl.camel.ai.autoquote.update",
            apiVersion = "1.0"
    )
    MtopResponseWrapper updateAutoQuoteStatus(
            @_HTTP_PARAM("sellerAliId") String sellerAliId,
            @_HTTP_PARAM("chatToken") String chatToken,
            @_HTTP_PARAM("recordDTO") String recordDTO
    ) throws MtopException;
}
