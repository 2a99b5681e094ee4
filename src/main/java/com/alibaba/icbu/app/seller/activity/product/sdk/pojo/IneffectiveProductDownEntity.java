package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.util.ArrayList;

/**
 * 
 * 无效总览-批量下架
 * 
 */
public class IneffectiveProductDownEntity
{
    /**返回列表**/
    public ArrayList<IneffectiveProductResult> resultList;
}
