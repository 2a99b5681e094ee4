/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.template): the request client of
 * TempDetailParams. The gateway api that answers it is not known here, so the request reports a system
 * failure to its listener without sending anything.
 */
package com.taobao.taopai.business.request.template;

import com.taobao.taopai.business.request.base.AbsMtopRequestClient;

public class TempDetailBuz extends AbsMtopRequestClient<TempDetailParams, TempDetailModel> {

    @Override
    protected String getApiName() {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
