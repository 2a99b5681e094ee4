/*
 * Public fields only, with no logic or serialization support; hasCoupon and myCouponUrl are set
 * independently.
 */
package android.alibaba.orders.sdk.pojo;

/**
 * Order创建的结果
 */
public class POResult {
    public boolean hasCoupon;
    public String myCouponUrl;
    public String successMsg;
    //订单ID
    public String orderId;
    //订单encryptId
    public String orderEncryId;
}
