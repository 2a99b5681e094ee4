package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class QueryNameAndMobileResponse extends BaseOutDo {

    private QueryNameAndMobileResponseData data;

    @Override
    public QueryNameAndMobileResponseData getData() {
        return data;
    }

    public void setData(QueryNameAndMobileResponseData data) {
        this.data = data;
    }
}
