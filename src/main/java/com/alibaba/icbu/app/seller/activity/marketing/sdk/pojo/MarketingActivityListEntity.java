/*
 * Payload that pairs the list of activities with one effect summary item.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketingActivityListEntity implements Serializable {
    public ArrayList<VisitorMarketingAct> activityList;
    public ActivitiesEffect activitiesEffect;
}
