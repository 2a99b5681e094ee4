package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class WlcPoiNearbySearchResponse extends BaseOutDo {

    private WlcPoiNearbySearchResponseData data;

    @Override
    public WlcPoiNearbySearchResponseData getData() {
        return data;
    }

    public void setData(WlcPoiNearbySearchResponseData data) {
        this.data = data;
    }
}
