package com.taobao.lifeservice.addrmanager.server;

import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class QueryNearbyDeliverAddrResponse extends BaseOutDo {

    private DeliverAddressInfo data;

    @Override
    public DeliverAddressInfo getData() {
        return data;
    }

    public void setData(DeliverAddressInfo data) {
        this.data = data;
    }
}
