/*
 * Response wrapper whose data field holds the parsed LocationListModel.
 */
package com.taobao.taopai.business.unipublish.location;

import mtopsdk.mtop.domain.BaseOutDo;

public class LocationListResponse extends BaseOutDo {
    public LocationListModel data;

    @Override
    public LocationListModel getData() {
        return data;
    }
}
