/*
 * Implements OpportunityAPI by building the gateway request by hand and passing it to the
 * BaseApiWorker executor. The request carries the account as user info and exactly two parameters,
 * companyId and contactAliId. It must mirror the interface annotation, or the two would describe
 * different calls.
 */
package com.taobao.daldafen.module.im.ui.opportunity.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class OpportunityAPI_ApiWorker extends BaseApiWorker implements OpportunityAPI {

    @Override
    public MtopResponseWrapper queryOpportunity(String accountId, String companyId, String contactAliId) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.ggs.copilot.opportunity.query", "1.0", "POST");
        // The account id goes in as user info, not as one of the request parameters.
        requestWrapper.setUserInfo(accountId);
        requestWrapper.addRequestParameters("companyId", companyId);
        requestWrapper.addRequestParameters("contactAliId", contactAliId);
        requestWrapper.setNeedLogin(true);
        // Keeps the request to the two explicit parameters, matching enableDefaultParams = false
        // on the interface.
        requestWrapper.appendDefaultParams = false;
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }
}
