package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class DeliverAddrListBusinessResponse extends BaseOutDo {

    private DeliverAddrListBusinessResponseData data;

    @Override
    public DeliverAddrListBusinessResponseData getData() {
        return data;
    }

    public void setData(DeliverAddrListBusinessResponseData data) {
        this.data = data;
    }
}
