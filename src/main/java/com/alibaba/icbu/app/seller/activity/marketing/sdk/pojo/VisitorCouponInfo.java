/*
 * Describes one coupon of a visitor marketing activity.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

public class VisitorCouponInfo implements Serializable {
    public String couponId;
    /**
     * 送券数
     */
    public int getCount;
    /**
     * 已使用
     */
    public int useCount;

    /**
     * 优惠券面值
     */
    public int denomination;

    /**
     * 最小订单金额
     */
    public String useLimit;

    /**
     * 优惠券总数
     */
    public int couponCount;
}
