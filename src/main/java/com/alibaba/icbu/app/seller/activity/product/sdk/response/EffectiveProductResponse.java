/*
 * Holds the effective-product overview result as a BaseOceanHttpResponse subtype, adding one
 * EffectiveProductEntity field that the getter reads and the setter replaces.
 */
package com.alibaba.icbu.app.seller.activity.product.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.EffectiveProductEntity;

/**
 * 
 * 有效商品概况
 * 
 */
public class EffectiveProductResponse extends BaseOceanHttpResponse
{
    public EffectiveProductEntity getEntity()
    {
        return entity;
    }
    
    public void setEntity(EffectiveProductEntity entity)
    {
        this.entity = entity;
    }
    
    /**
     * Stays null until setEntity is called.
     */
    private EffectiveProductEntity entity;
    
}
