/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.topic): the request client of
 * GoodsDetailRequestParams. The gateway api that answers it is not known here, so the request reports a system
 * failure to its listener without sending anything.
 */
package com.taobao.taopai.business.request.topic;

import com.taobao.taopai.business.request.base.AbsMtopRequestClient;

public class GoodsDetailBusiness extends AbsMtopRequestClient<GoodsDetailRequestParams, GoodsDetailModel> {

    @Override
    protected String getApiName() {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
