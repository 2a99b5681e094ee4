package android.alibaba.hermes.im.sdk.pojo;

/**
 * Result of applying a promotion coupon to an order.
 */
public class ApplyPromotionCoupon {
    public boolean mtopSuccess;
}
