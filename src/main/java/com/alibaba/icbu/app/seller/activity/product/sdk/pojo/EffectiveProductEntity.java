package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.util.ArrayList;

/**
 * 
 * 有效商品总览 pojo
 * 
 */
public class EffectiveProductEntity
{
    /**有效商品列表**/
    public ArrayList<EffectiveProductInfo> resultList;
}
