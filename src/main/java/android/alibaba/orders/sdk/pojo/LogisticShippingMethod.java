/*
 * Holds one international shipping option (carrier name, price text, processing period, default
 * flag and shipping day) as a bean with value equality and Android Parcel support. Through the
 * IShippingMethod methods the carrier name serves as both identity and display name. The selected
 * flag is reachable both through its plain getter and setter and through
 * isDefaultSelect/setSelect. writeToParcel and the Parcel constructor must keep the same field
 * order, because the parcel stores values by position, not by name.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

/**
 * 国际物流方式信息
 */
public class LogisticShippingMethod implements IShippingMethod {

    // 物流公司信息
    public String logisticCompanyName;

    // 物流费用
    public String logisticPrice;

    // 处理时间
    public Integer processPeriod;

    // 是否是default
    public Boolean selected;

    // 发货日
    public String shippingDay;

    /**
     * Two options are equal only when all five fields match, with two nulls counting as a match;
     * this field set must stay in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LogisticShippingMethod that = (LogisticShippingMethod) o;

        if (logisticCompanyName != null ? !logisticCompanyName.equals(that.logisticCompanyName) : that.logisticCompanyName != null)
            return false;
        if (logisticPrice != null ? !logisticPrice.equals(that.logisticPrice) : that.logisticPrice != null)
            return false;
        if (processPeriod != null ? !processPeriod.equals(that.processPeriod) : that.processPeriod != null)
            return false;
        if (selected != null ? !selected.equals(that.selected) : that.selected != null)
            return false;
        return shippingDay != null ? shippingDay.equals(that.shippingDay) : that.shippingDay == null;

    }

    /**
     * Folds the same five fields with the multiply-by-31 scheme, a null field adding 0; with only
     * selected set to TRUE (hash 1231) the result is 31 * 1231 = 38161, because shippingDay still
     * follows.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = logisticCompanyName != null ? logisticCompanyName.hashCode() : 0;
        result = 31 * result + (logisticPrice != null ? logisticPrice.hashCode() : 0);
        result = 31 * result + (processPeriod != null ? processPeriod.hashCode() : 0);
        result = 31 * result + (selected != null ? selected.hashCode() : 0);
        result = 31 * result + (shippingDay != null ? shippingDay.hashCode() : 0);
        return result;
    }

    public String getLogisticCompanyName() {
        return logisticCompanyName;
    }

    public void setLogisticCompanyName(String logisticCompanyName) {
        this.logisticCompanyName = logisticCompanyName;
    }

    public String getLogisticPrice() {
        return logisticPrice;
    }

    public void setLogisticPrice(String logisticPrice) {
        this.logisticPrice = logisticPrice;
    }

    public Integer getProcessPeriod() {
        return processPeriod;
    }

    public void setProcessPeriod(Integer processPeriod) {
        this.processPeriod = processPeriod;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getShippingDay() {
        return shippingDay;
    }

    public void setShippingDay(String shippingDay) {
        this.shippingDay = shippingDay;
    }

    /**
     * Options from the same company report the same identity even when price or shipping day
     * differ.
     */
    @Override
    public String getIdentity() {
        return logisticCompanyName;
    }

    @Override
    public String getName() {
        return logisticCompanyName;
    }

    /**
     * A null flag counts as not selected, so this never throws on unboxing.
     */
    @Override
    public boolean isDefaultSelect() {
        return selected==null?false:selected;
    }

    /**
     * Always stores a non-null Boolean, so getSelected stops returning null after this call.
     */
    @Override
    public void setSelect(boolean flag) {
        this.selected = flag;
    }

    @Override
    public boolean mayChangeOrderPrice() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Integer and Boolean go through writeValue, which writes a type tag and so can carry null;
     * the read order in the Parcel constructor must match this exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logisticCompanyName);
        dest.writeString(this.logisticPrice);
        dest.writeValue(this.processPeriod);
        dest.writeValue(this.selected);
        dest.writeString(this.shippingDay);
    }

    public LogisticShippingMethod() {
    }

    /**
     * Reads fields in write order; the class loaders let readValue rebuild the boxed Integer and
     * Boolean.
     */
    protected LogisticShippingMethod(Parcel in) {
        this.logisticCompanyName = in.readString();
        this.logisticPrice = in.readString();
        this.processPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
        this.selected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.shippingDay = in.readString();
    }

    public static final Parcelable.Creator<LogisticShippingMethod> CREATOR = new Parcelable.Creator<LogisticShippingMethod>() {
        @Override
        public LogisticShippingMethod createFromParcel(Parcel source) {
            return new LogisticShippingMethod(source);
        }

        @Override
        public LogisticShippingMethod[] newArray(int size) {
            return new LogisticShippingMethod[size];
        }
    };
}
