/*
 * A server-defined shipping method that implements IShippingMethod and travels in Android Parcels.
 * The interface methods map to fields: getIdentity returns value, getName returns displayName,
 * isDefaultSelect reads isSelected with null as false, setSelect overwrites it, and
 * mayChangeOrderPrice returns false. equals, hashCode and the Parcel round trip cover the same
 * four fields.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;

import com.pnf.dex2jar2;

/**
 * 服务端自定义的物流方式
 */
public class CustomerShippingMethod implements IShippingMethod {

    /**
     * 描述(描述该方式可能会有加钱的情况，标准方式时， 该字段无效)
     */
    public String desc;
    /**
     * 物流方式展示名（与占位符的数据结合，显示出来）
     */
    public String displayName;

    /**
     * 该方式是否被默认选中
     */
    public Boolean isSelected;

    /**
     * 物流方式标识
     */
    public String value;

    @Override
    public String getIdentity() {
        return value;
    }

    /**
     * Returns false for every instance, whatever desc holds.
     */
    @Override
    public boolean mayChangeOrderPrice() {
        return false;
    }

    @Override
    public String getName() {
        return displayName;
    }

    /**
     * A null isSelected counts as not selected, so unset data never reports a default choice.
     */
    @Override
    public boolean isDefaultSelect() {
        return isSelected == null ? false : isSelected;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the raw Boolean, which can be null, unlike isDefaultSelect.
     */
    public Boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Stores a non-null value, after which isIsSelected and isDefaultSelect agree. isSelected
     * takes part in equals and hashCode, so changing it on an object held in a hash set or used as
     * a map key changes its hash.
     */
    @Override
    public void setSelect(boolean selected) {
        isSelected = selected;
    }

    /**
     * Null-safe comparison of desc, displayName, isSelected and value, requiring an exact class
     * match.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomerShippingMethod that = (CustomerShippingMethod) o;

        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;
        if (isSelected != null ? !isSelected.equals(that.isSelected) : that.isSelected != null)
            return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    /**
     * Combines the same four fields in equals order with multiplier 31 and null as 0; with all
     * four null the result is 0.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = desc != null ? desc.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (isSelected != null ? isSelected.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor; isSelected goes through writeValue so a null
     * flag survives, and the strings through writeString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.displayName);
        dest.writeValue(this.isSelected);
        dest.writeString(this.value);
    }

    public CustomerShippingMethod() {
    }

    protected CustomerShippingMethod(Parcel in) {
        this.desc = in.readString();
        this.displayName = in.readString();
        this.isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.value = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<CustomerShippingMethod> CREATOR = new Creator<CustomerShippingMethod>() {
        @Override
        public CustomerShippingMethod createFromParcel(Parcel source) {
            return new CustomerShippingMethod(source);
        }

        @Override
        public CustomerShippingMethod[] newArray(int size) {
            return new CustomerShippingMethod[size];
        }
    };
}
