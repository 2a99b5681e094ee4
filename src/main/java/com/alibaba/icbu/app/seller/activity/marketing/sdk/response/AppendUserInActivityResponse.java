/*
 * Response type for the append-users call. It extends the shared Ocean HTTP response and carries
 * the result entity through a getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.AppendUserInActivityEntity;

public class AppendUserInActivityResponse extends BaseOceanHttpResponse {
    private AppendUserInActivityEntity entity;

    public AppendUserInActivityEntity getEntity() {
        return entity;
    }

    public void setEntity(AppendUserInActivityEntity entity) {
        this.entity = entity;
    }
}
