package com.taobao.taopai.business.request.location;

import mtopsdk.mtop.domain.BaseOutDo;

/** The server's answer to a location list request: one page of locations. */
public class LocationListResponse extends BaseOutDo {
    public LocationListModel data;

    @Override
    public LocationListModel getData() {
        return data;
    }
}
