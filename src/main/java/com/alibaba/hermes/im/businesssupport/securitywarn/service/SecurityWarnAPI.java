/*
 * Declares one Mtop call that needs login, at version 1.0 with default params, which sends
 * sellerAliId and returns the raw response wrapper; SecurityWarnAPI_ApiWorker implements it by
 * hand.
 */
package com.alibaba.hermes.im.businesssupport.securitywarn.service;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface SecurityWarnAPI {

    @MtopRequestAnno(
        apiName = "mtop.alibaba.camel.antioffline.buyer.alarm.get",
        apiVersion = "1.0",
        enableDefaultParams = true,
        needLogin = true
    )
    MtopResponseWrapper getSecurityWarnData(@_HTTP_PARAM("sellerAliId") String sellerAliId) throws MtopException;
}
