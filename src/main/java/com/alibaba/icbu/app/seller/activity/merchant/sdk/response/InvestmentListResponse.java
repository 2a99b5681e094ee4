/*
 * Carries one InvestmentListEntity on top of the base Ocean HTTP response fields. The entity stays
 * null until setEntity is called.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo.InvestmentListEntity;

/**
 * 资金记录列表response
 */
public class InvestmentListResponse extends BaseOceanHttpResponse {
    private InvestmentListEntity entity;

    public InvestmentListEntity getEntity() {
        return entity;
    }

    public void setEntity(InvestmentListEntity entity) {
        this.entity = entity;
    }
}
