package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.io.Serializable;

/**
 * 
 * 相关关键词数据结构
 * 
 */
public class KeywordEffect implements Serializable
{
    /**关键词**/
    public String keyword;
    
    /**宝贝曝光量**/
    public String views;
    
    /**宝贝点击数**/
    public String clicks;
    
    /**推广曝光量**/
    public String p4p_views;
    
    /**推广点击数**/
    public String p4p_clicks;
}
