/*
 * Response for the activity list request. It extends the shared Ocean HTTP response and holds the
 * list entity, with its activities and effect summary, through its accessors.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityListEntity;

public class VisitorMarketingActivityListResponse extends BaseOceanHttpResponse {

    private MarketingActivityListEntity entity;

    public MarketingActivityListEntity getEntity() {
        return entity;
    }

    public void setEntity(MarketingActivityListEntity entity) {
        this.entity = entity;
    }
}
