/*
 * Holds the ineffective-product overview result as a BaseOceanHttpResponse subtype, adding one
 * IneffectiveProductEntity field that the getter reads and the setter replaces.
 */
package com.alibaba.icbu.app.seller.activity.product.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.IneffectiveProductEntity;

/**
 * 
 * 无效商品概况
 * 
 */

public class IneffectiveProductResponse extends BaseOceanHttpResponse
{
    /**
     * Returns null until setEntity stores an entity.
     */
    public IneffectiveProductEntity getEntity()
    {
        return entity;
    }
    
    public void setEntity(IneffectiveProductEntity entity)
    {
        this.entity = entity;
    }
    
    /**无效商品实体**/
    private IneffectiveProductEntity entity;
}
