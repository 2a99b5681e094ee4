/*
 * HTTP task for the getBannerList operation. OceanBuyerHttpTask.generateUrl builds its URL, and
 * query parameters are added through chainable setters.
 */
package com.alibaba.icbu.app.seller.activity.event;

import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanBuyerHttpTask;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;

public class GetBannerListHttpTask extends OceanBuyerHttpTask {

    public GetBannerListHttpTask(ResponseDelivery<OceanServerResponse> delivery) {
        super(OceanBuyerHttpTask.generateUrl(10, "getBannerList"), delivery);
    }

    /**
     * Each setter returns this, so width and country can be set in one chained expression after
     * construction.
     */
    public GetBannerListHttpTask setWidth(int width) {
        addParam("width", width);
        return this;
    }
    public GetBannerListHttpTask setCountryName(String countryName) {
        addParam("countryName", countryName);
        return this;
    }
}
