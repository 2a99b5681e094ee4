package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class WlcGetLocationWithDeliverAddressResponse extends BaseOutDo {

    private WlcGetLocationWithDeliverAddressResponseData data;

    @Override
    public WlcGetLocationWithDeliverAddressResponseData getData() {
        return data;
    }

    public void setData(WlcGetLocationWithDeliverAddressResponseData data) {
        this.data = data;
    }
}
