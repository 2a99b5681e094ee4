/*
 * Groups one activity's coupons with its id, its start and end times as boxed Longs and its
 * preformatted time strings; every field is public and may be null.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponItemList implements Serializable {

    public String formatStartTime;

    public Long activityId;

    public Long activityEndTime;

    public Long acitivityStartTime;

    public ArrayList<CouponItem> couponCardList;

    public String formatEndTime;
}
