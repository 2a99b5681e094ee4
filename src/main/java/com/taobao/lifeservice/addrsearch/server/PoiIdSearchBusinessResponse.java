package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class PoiIdSearchBusinessResponse extends BaseOutDo {

    private PoiIdSearchBusinessResponseData data;

    @Override
    public PoiIdSearchBusinessResponseData getData() {
        return data;
    }

    public void setData(PoiIdSearchBusinessResponseData data) {
        this.data = data;
    }
}
