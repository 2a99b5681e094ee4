/*
 * Holds the result of taking down ineffective products as a BaseOceanHttpResponse subtype, adding
 * one IneffectiveProductDownEntity field behind a plain getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.product.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.IneffectiveProductDownEntity;

/**
 * 无效产品-下架
 * 
 */
public class IneffectiveProductDownResponse extends BaseOceanHttpResponse
{
    /**
     * Returns null if setEntity has not been called.
     */
    public IneffectiveProductDownEntity getEntity()
    {
        return entity;
    }
    
    public void setEntity(IneffectiveProductDownEntity entity)
    {
        this.entity = entity;
    }
    
    /**下架阶段返回参数**/
    private IneffectiveProductDownEntity entity;

}
