/*
 * Wrapper holding the single activity of a detail response; it is not Serializable.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

public class MarketingActivityDetailEntity {

    public VisitorMarketingAct activity;
}
