package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.io.Serializable;

/**
 * 无效商品 Item model
 */
public class IneffectProductInfo implements Serializable
{
    /**是否橱窗化**/
    public boolean showcase;
    
    /**商品ID**/
    public long productId;
    
    /**商品名(首)**/
    public String firstName;
    
    /**商品名(末)**/
    public String lastName;
    
    /**图片路径**/
    public String imageUrl;
    
    /**是否展示**/
    public boolean display;
    
    /**最后一次编辑时间**/
    public String gmtModify;
    
    /**无效天数**/
    public int noeffDays;
    
    /**可进行操作**/
    public ProductOperStatus canOper;
    
    /**跳转链接**/
    public String jumpLink;
}
