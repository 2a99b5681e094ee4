/*
 * Chooses a coupon's background drawable from its amount.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import com.alibaba.icbu.app.seller.R;

/**
 * 优惠券UI层工具类
 */
public class CouponUiUtil {

    /**
     * 获取优惠券锁对应的 bg图片
     */
    public static int getCouponBg(int amount) {
        int drawable;
        // Amounts 5, 10 and 20 get green and 50 gets orange. 100, 200 and any other amount fall
        // through to red.
        switch (amount) {
            case 5:
            case 10:
            case 20:
                drawable = R.drawable.icon_coupon_green;
                break;
            case 50:
                drawable = R.drawable.icon_coupon_orange;
                break;
            case 100:
            case 200:
            default:
                drawable = R.drawable.icon_coupon_red;
                break;
        }
        return drawable;
    }

}
