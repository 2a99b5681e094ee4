/*
 * One visitor marketing activity, with its active flag, coupons, discount total and time window.
 * Its constructor marks it as an activity item.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitorMarketingAct extends MarketingActivityItem implements Serializable {
    public boolean active;//  活动是否有效
    public long activityId; //营销平台活动ID
    public String activeTimeBucket; //活动24小时内暂未产生客户请明天再来提示文案
    public int availableCouponCount; //可用优惠券个数
    public ArrayList<VisitorCouponInfo> couponList;
    public long startTimestamp;
    public long endTimestamp;

    public int totalDiscountAmount;

    /**
     * Package-private, so only code in this package can call it directly.
     */
    VisitorMarketingAct() {
        setMarketingActivityItemType(MARKETING_ITEMTYPE_ACTIVITY);
    }
}
