/*
 * Holds the result of adding or removing a window product as a BaseOceanHttpResponse subtype,
 * adding one WindowProductOperateEntity field behind a getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.product.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.WindowProductOperateEntity;

/**
 * 
 * 橱窗化通用操作
 * 
 */
public class WindowProductOperateResponse extends BaseOceanHttpResponse
{
    public WindowProductOperateEntity getEntity()
    {
        return entity;
    }
    
    public void setEntity(WindowProductOperateEntity entity)
    {
        this.entity = entity;
    }
    
    /**
     * Stays null until setEntity is called.
     */
    private WindowProductOperateEntity entity;
}
