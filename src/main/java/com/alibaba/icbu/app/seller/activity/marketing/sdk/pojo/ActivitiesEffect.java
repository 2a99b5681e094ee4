/*
 * Holds effect statistics for a time span, such as a business opportunity count, and marks itself
 * as an effect item so it can share a list with activity items.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

public class ActivitiesEffect extends MarketingActivityItem implements Serializable {

    public String effectTimeBucket;
    public long startTimestamp;
    public long endTimestamp;

    public int businessOpportunityCount;

    ActivitiesEffect() {
        setMarketingActivityItemType(MARKETING_ITEMTYPE_EFFECT);
    }
}
