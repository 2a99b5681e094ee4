package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.io.Serializable;

/**
 * 
 * 批量下架数据结构
 * 
 */
public class IneffectiveProductResult implements Serializable
{
    /**商品id**/
    public long productId;
    
    /**错误消息**/
    public String errorMsg;
    
    /**成功标记**/
    public boolean isSuccess;
    
    /**memberseq**/
    public String ownerMemberSeq;
}
