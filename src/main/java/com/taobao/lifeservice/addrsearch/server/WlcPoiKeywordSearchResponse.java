package com.taobao.lifeservice.addrsearch.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class WlcPoiKeywordSearchResponse extends BaseOutDo {

    private WlcPoiKeywordSearchResponseData data;

    @Override
    public WlcPoiKeywordSearchResponseData getData() {
        return data;
    }

    public void setData(WlcPoiKeywordSearchResponseData data) {
        this.data = data;
    }
}
