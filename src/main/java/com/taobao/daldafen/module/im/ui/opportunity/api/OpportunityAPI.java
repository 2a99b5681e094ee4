/*
 * Declares the login-required, POST opportunity-query gateway call, keyed by company id and
 * contact id, with the account id passed as user info rather than as a parameter.
 */
package com.taobao.daldafen.module.im.ui.opportunity.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface OpportunityAPI {

    /**
     * Default params are off and login is required; OpportunityAPI_ApiWorker sets the same name,
     * version, method and flags by hand, so a change here must be repeated there.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.ggs.copilot.opportunity.query", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper queryOpportunity(@MtopUserInfoAnno String accountId, @_HTTP_PARAM("companyId") String companyId, @_HTTP_PARAM("contactAliId") String contactAliId)
        throws MtopException;
}
