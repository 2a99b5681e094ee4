/*
 * Holds one recommended RFQ as public fields on top of the base HTTP response type. It is
 * Serializable, so an instance can be written out whole, including its list of attachment
 * addresses.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统推荐询盘 Item 信息实体
 */
public class RecommendRfqItemResponse extends BaseOceanHttpResponse implements Serializable {
    public int leftCount;
    public ArrayList<String> annexFileUrls;
    public String quantityUnit;
    /**
     * postDate is a long, so it carries a numeric timestamp rather than formatted text.
     */
    public long postDate;
    public long rfqId;
    public String rfqName;
    public String countryCode;
    public int quantity;
}
