package com.alibaba.icbu.app.seller.activity.product.sdk.pojo;

import java.util.ArrayList;

/**无效总览model**/
public class IneffectiveProductEntity
{
    /**返回列表**/
    public ArrayList<IneffectProductInfo> resultList;
}
