/*
 * Coupon data carried between Android components through a Parcel. couponStatus drives the three
 * status checks, equals and hashCode cover one fixed set of eleven fields, and writeToParcel and
 * the Parcel constructor must keep the same field order. Some deprecated fields (endTime,
 * couponType, redPacket, startTime) still take part in equals and hashCode, while available and
 * selected are only parcelled. Getters and setters mirror the public fields one to one.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

public class Coupon implements Parcelable {

    /*可选*/
    public static final String COUPON_CAN_SELECT = "canSelect";
    /*已选*/
    public static final String COUPON_SELECTED = "selected";
    /*禁用*/
    public static final String COUPON_CAN_NOT_SELECT = "notSelect";

    /**
     * Boxed types throughout, so a field missing from the source data stays null instead of
     * defaulting to zero or false.
     */
    public Long activityId;
    /**
     * Expected to hold one of the three COUPON_* codes; any other value, null included, makes all
     * three status checks return false.
     */
    public String couponStatus;
    public Boolean coupon;
    public Double startFee;
    public Double decreaseMoney;
    public Long couponId;

    @Deprecated
    public Long endTime;
    @Deprecated
    public String couponType;
    @Deprecated
    public Boolean redPacket;
    @Deprecated
    public Boolean selected;
    /*是否可用*/
    @Deprecated
    public Boolean available;

    @Deprecated
    public Long startTime;
    /**
     * A plain string, unlike the deprecated numeric endTime and startTime, and it is included in
     * equals and hashCode.
     */
    public String formatEndTime;

    /**
     * Compares activityId, couponId, coupon, couponStatus, formatEndTime, startFee, decreaseMoney,
     * couponType, endTime, redPacket and startTime; available and selected are not compared, so
     * two coupons that differ only in those flags are equal.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (this == o) return true;
        // A getClass match rather than instanceof, so an instance of a subclass never equals a
        // plain Coupon.
        if (o == null || getClass() != o.getClass()) return false;

        Coupon coupon1 = (Coupon) o;

        // Each field check treats two nulls as equal and a null against a value as unequal.
        if (activityId != null ? !activityId.equals(coupon1.activityId) : coupon1.activityId != null)
            return false;
        if (couponId != null ? !couponId.equals(coupon1.couponId) : coupon1.couponId != null)
            return false;
        if (coupon != null ? !coupon.equals(coupon1.coupon) : coupon1.coupon != null) return false;
        if (couponStatus != null ? !couponStatus.equals(coupon1.couponStatus): coupon1.couponStatus != null) return false;
        if (formatEndTime != null ? !formatEndTime.equals(coupon1.formatEndTime): coupon1.formatEndTime != null) return false;
        if (startFee != null ? !startFee.equals(coupon1.startFee) : coupon1.startFee != null)
            return false;
        if (decreaseMoney != null ? !decreaseMoney.equals(coupon1.decreaseMoney) : coupon1.decreaseMoney != null)
            return false;
        if (couponType != null ? !couponType.equals(coupon1.couponType) : coupon1.couponType != null)
            return false;
        if (endTime != null ? !endTime.equals(coupon1.endTime) : coupon1.endTime != null)
            return false;
        if (redPacket != null ? !redPacket.equals(coupon1.redPacket) : coupon1.redPacket != null)
            return false;

        return startTime != null ? startTime.equals(coupon1.startTime) : coupon1.startTime == null;

    }

    /**
     * Folds the same eleven fields in the same order as equals, with multiplier 31 and null
     * counting as 0, so equal coupons get equal hashes; a field added to equals must be added here
     * too.
     */
    @Override
    public int hashCode() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int result = activityId != null ? activityId.hashCode() : 0;
        result = 31 * result + (couponId != null ? couponId.hashCode() : 0);
        result = 31 * result + (coupon != null ? coupon.hashCode() : 0);
        result = 31 * result + (couponStatus != null ? couponStatus.hashCode() : 0);
        result = 31 * result + (formatEndTime != null ? formatEndTime.hashCode() : 0);
        result = 31 * result + (startFee != null ? startFee.hashCode() : 0);
        result = 31 * result + (decreaseMoney != null ? decreaseMoney.hashCode() : 0);
        result = 31 * result + (couponType != null ? couponType.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (redPacket != null ? redPacket.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        return result;
    }

    /**
     * The constant is the receiver of equals, so a null couponStatus gives false instead of
     * throwing; the codes differ, so at most one of the three checks is true.
     */
    public boolean isCouponAvailable() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return COUPON_CAN_SELECT.equals(couponStatus);
    }

    public boolean isCouponSelected() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return COUPON_SELECTED.equals(couponStatus);
    }

    public boolean isCouponDisable() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return COUPON_CAN_NOT_SELECT.equals(couponStatus);
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    /**
     * Returns the boxed flag as is; assigning it to a primitive boolean throws when it is null,
     * and the same holds for isCoupon, isRedPacket and isSelected.
     */
    public Boolean isAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(Boolean coupon) {
        this.coupon = coupon;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public Double getDecreaseMoney() {
        return decreaseMoney;
    }

    public void setDecreaseMoney(Double decreaseMoney) {
        this.decreaseMoney = decreaseMoney;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Boolean isRedPacket() {
        return redPacket;
    }

    public void setRedPacket(Boolean redPacket) {
        this.redPacket = redPacket;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Double getStartFee() {
        return startFee;
    }

    public void setStartFee(Double startFee) {
        this.startFee = startFee;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getFormatEndTime() {
        return formatEndTime;
    }

    public void setFormatEndTime(String formatEndTime) {
        this.formatEndTime = formatEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen fields in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or moving a field on only one side shifts every later read. writeValue
     * records a type tag, so boxed nulls come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.activityId);
        dest.writeValue(this.couponId);
        dest.writeValue(this.available);
        dest.writeValue(this.coupon);
        dest.writeString(this.couponStatus);
        dest.writeValue(this.startFee);
        dest.writeValue(this.decreaseMoney);
        dest.writeString(this.couponType);
        dest.writeValue(this.endTime);
        dest.writeValue(this.redPacket);
        dest.writeValue(this.selected);
        dest.writeValue(this.startTime);
        // formatEndTime goes through writeValue, so the constructor reads it with readValue too;
        // readString would not match the tagged value written here.
        dest.writeValue(this.formatEndTime);
    }

    /**
     * Leaves every field null, for callers that fill the public fields or setters afterwards.
     */
    public Coupon() {
    }

    /**
     * Reads in writeToParcel order; each cast assumes the slot holds the type written there, so
     * the two methods must change together.
     */
    protected Coupon(Parcel in) {
        this.activityId = (Long) in.readValue(Long.class.getClassLoader());
        this.couponId = (Long) in.readValue(Long.class.getClassLoader());
        this.available = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.coupon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.couponStatus = in.readString();
        this.startFee = (Double) in.readValue(Double.class.getClassLoader());
        this.decreaseMoney = (Double) in.readValue(Double.class.getClassLoader());
        this.couponType = in.readString();
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
        this.redPacket = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.selected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.formatEndTime = (String) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The static field Android looks up to rebuild a Coupon from a Parcel, delegating to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
