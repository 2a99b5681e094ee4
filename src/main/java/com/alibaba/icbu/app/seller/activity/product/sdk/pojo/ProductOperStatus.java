package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.io.Serializable;

/**
 * 
 * 商品支持的操作
 * 
 */

public class ProductOperStatus implements Serializable
{
    /**是否支持**/
    public boolean canOper;
    
    /**理由**/
    public String reason;
    
    /**memberseq**/
    public String ownerMemberSeq;
}
