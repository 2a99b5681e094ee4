/*
 * Coupon fields on top of the base result: coupon price, code, link and descriptions plus display
 * texts; it extends the base result directly, not the common display result.
 */
package com.taobao.taopassword.data;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 优惠券API接口返回数据的拆解
 *
 */
public class TPCouponResult extends TPResult{
    public String couponPrice;
    public String couponCode;
    public String couponUrl;
    public String text;
    public String title;
    public String subTitle;
    public String description; //优惠券使用描述
    public String picUrl;
    public String price;
    public String couponDescription;

    static {
        ReportUtil.by(-484302817);
    }
}
