package com.alibaba.hermes.im.sdk.pojo;

/**
 * The answer to a request for a promotion coupon; callers only check that one came back.
 */
public class ApplyPromotionCoupon {
}
