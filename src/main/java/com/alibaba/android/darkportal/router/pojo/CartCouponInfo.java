/*
 * Carries a cart coupon between the router layer and the product SDK's CouponItem, in both
 * directions. toCouponItem copies the shared amount fields and translates couponStatus into a
 * CouponItem status string. The CouponItem constructor copies that status back unchanged, so a
 * round trip does not restore the original couponStatus value.
 */
package com.alibaba.android.darkportal.router.pojo;

import android.alibaba.products.overview.sdk.pojo.CouponItem;

import java.io.Serializable;
import java.util.Date;

public class CartCouponInfo implements Serializable {
    /**
     * Values that toCouponItem's switch recognises in couponStatus.
     */
    public static final String COUPON_CAN_COLLECT = "canCollect";
    public static final String COUPON_COLLECTED = "collected";
    public static final String COUPON_OVER_COLLECT = "overCollect";

    public String couponType;
    public boolean available;
    public boolean redPacket;
    public Double startFee;
    public Double decreaseMoney;
    public String activityId;
    public String startTime;
    public Date endTime;
    public String spreadId;
    public String currency;

    /**
     * Holds one of the COUPON_ constants or any other string; see toCouponItem for how each one
     * maps.
     */
    public String couponStatus;

    public CartCouponInfo() {
    }

    public CouponItem toCouponItem() {
        CouponItem couponItem = new CouponItem();
        couponItem.spreadId = spreadId;
        couponItem.decreaseMoney = decreaseMoney;
        couponItem.startFee = startFee;
        couponItem.currency = currency;
        // The null check must come before the switch, because switching on a null String throws
        // NullPointerException. Both null and unrecognised statuses become local_undraw.
        if (couponStatus != null) {
            switch (couponStatus) {
                case COUPON_OVER_COLLECT:
                    couponItem.status = "drawout";
                    break;
                case COUPON_COLLECTED:
                    couponItem.status = "drawed";
                    break;
                case COUPON_CAN_COLLECT:
                    couponItem.status = "overdue";
                    break;
                default:
                    couponItem.status = "local_undraw";
                    break;
            }
        } else {
            couponItem.status = "local_undraw";
        }
        // endTime must be non-null here, since getTime is called unconditionally; the value is
        // epoch milliseconds.
        couponItem.activityEndTime = endTime.getTime();

        return couponItem;
    }

    /**
     * Copies only the five shared fields. endTime, startTime and the flags keep their defaults,
     * and status is taken verbatim without mapping it back to a COUPON_ constant.
     */
    public CartCouponInfo(CouponItem couponItem) {
        this.spreadId = couponItem.spreadId;
        this.decreaseMoney = couponItem.decreaseMoney;
        this.startFee = couponItem.startFee;
        this.couponStatus = couponItem.status;
        this.currency = couponItem.currency;
    }
}
