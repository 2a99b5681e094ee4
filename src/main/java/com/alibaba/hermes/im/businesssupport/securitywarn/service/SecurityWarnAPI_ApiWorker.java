/*
 * Implements SecurityWarnAPI by building the Mtop request in code, with the same API name,
 * version, login requirement and default-param flag that the interface annotation declares.
 */
package com.alibaba.hermes.im.businesssupport.securitywarn.service;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class SecurityWarnAPI_ApiWorker extends BaseApiWorker implements SecurityWarnAPI {


    @Override
    public MtopResponseWrapper getSecurityWarnData(String sellerAliId) throws MtopException {
        // The HTTP method is set only here, as POST; the interface annotation names no method.
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build("mtop.alibaba.camel.antioffline.buyer.alarm.get", "1.0", "POST");
        requestWrapper.addRequestParameters("sellerAliId", sellerAliId);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = true;
        // Returns the response unparsed as an MtopResponseWrapper, leaving decoding to the caller.
        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }
}
