/*
 * Coupon record made only of public fields; status carries a string that callers can compare
 * against the constants below.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class CouponItem implements Serializable {

    /**
     * Boxed Double, so a missing value stays null instead of 0.0; unboxing it without a null check
     * throws.
     */
    public Double startFee;
    public String spreadId;
    public String status;

    public Double decreaseMoney;
    public String currency;
    public long activityEndTime;

    public boolean isDrawing;
    /**
     * Unlike the other status strings, this value contains a space, so an exact match must include
     * it.
     */
    public static final String DRAW_SUCCESS = "draw success";
    public static final String DRAW_OUT = "drawout";
    public static final String DRAWED = "drawed";
    public static final String OVERDUE = "overdue";
    public static final String LOCAL_UNDRAW = "local_undraw";
}
