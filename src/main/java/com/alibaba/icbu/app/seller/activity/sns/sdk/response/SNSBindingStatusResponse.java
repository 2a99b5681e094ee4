/*
 * Response wrapper that carries one SNSBindingStatusEntity payload on top of
 * BaseOceanHttpResponse; the entity stays null until the setter is called.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSBindingStatusEntity;

/**
 * 客户SNS绑定状态
 */
public class SNSBindingStatusResponse extends BaseOceanHttpResponse {

    private SNSBindingStatusEntity entity;

    public SNSBindingStatusEntity getEntity() {
        return entity;
    }

    public void setEntity(SNSBindingStatusEntity entity) {
        this.entity = entity;
    }
}
