/*
 * Response for the activity detail request. It extends the shared Ocean HTTP response and keeps
 * the detail entity, which wraps one activity, behind a getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityDetailEntity;

public class VisitorMarketingActivityDetailResponse extends BaseOceanHttpResponse {

    private MarketingActivityDetailEntity entity;

    public MarketingActivityDetailEntity getEntity() {
        return entity;
    }

    public void setEntity(MarketingActivityDetailEntity entity) {
        this.entity = entity;
    }
}
