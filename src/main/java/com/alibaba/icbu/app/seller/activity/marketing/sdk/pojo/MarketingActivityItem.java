/*
 * Base type that tags each item with a kind, so effect data and activities can sit in one list.
 * Subclasses set their kind in their constructors.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

/**
 * 用来做兼容处理
 *       类型 0:效果数据 1:营销活动 其他:预留
 */
public class MarketingActivityItem implements Serializable {

    public static final int MARKETING_ITEMTYPE_EFFECT = 0;
    public static final int MARKETING_ITEMTYPE_ACTIVITY = 1;

    /**
     * Defaults to the activity kind. Values other than 0 and 1 are reserved.
     */
    private int marketingActivityItemType = MARKETING_ITEMTYPE_ACTIVITY;


    public int getMarketingActivityItemType() {
        return marketingActivityItemType;
    }

    public void setMarketingActivityItemType(int marketingActivityItemType) {
        this.marketingActivityItemType = marketingActivityItemType;
    }


}
