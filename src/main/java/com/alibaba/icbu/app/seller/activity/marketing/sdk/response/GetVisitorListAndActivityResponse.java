/*
 * Response for the visitor list request. It extends the shared Ocean HTTP response and exposes the
 * status, visitors and activity payload through its entity accessors.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorListAndActivityEntity;

public class GetVisitorListAndActivityResponse extends BaseOceanHttpResponse {
    private VisitorListAndActivityEntity entity;

    public VisitorListAndActivityEntity getEntity() {
        return entity;
    }

    public void setEntity(VisitorListAndActivityEntity entity) {
        this.entity = entity;
    }
}
