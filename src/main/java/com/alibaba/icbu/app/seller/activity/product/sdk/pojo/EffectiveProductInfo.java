package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 有效商品总览：商品数据结构
 * 
 */
public class EffectiveProductInfo implements Serializable
{
    /**是否橱窗化**/
    public boolean showcase;
    
    /**是否展开**/
    public boolean isExpand;
    
    /**商品ID**/
    public long productId;
    
    /**商品名（首）**/
    public String firstName;
    
    /**商品名（末）**/
    public String lastName;
    
    /**图片路径**/
    public String imageUrl;
    
    /**宝贝访客数**/
    public int sumProdVisitorCnt;
    
    /**宝贝曝光量**/
    public int sumProdShowNum;
    
    /**宝贝点击数**/
    public int sumProdClickNum;
    
    /**宝贝反馈**/
    public int sumProdFbNum;
    
    /**相关关键词**/
    public ArrayList<KeywordEffect> keywordEffect;
    
    /**操作**/
    public ProductOperStatus canOper;
    
    /**跳转链接**/
    public String jumpLink;
}
