/*
 * Models one product attribute as a name plus a list of value objects, and makes it Parcelable so
 * the name can travel between Android components.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductAttr implements Parcelable {
    public String attrName;

    public List<ProductAttrValue> attrValues;

    public ProductAttr(){

    }

    public ProductAttr(android.os.Parcel in) {
        this.attrName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attrName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this static CREATOR by name to rebuild instances; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<ProductAttr> CREATOR = new Parcelable.Creator<ProductAttr>() {

        @Override
        public ProductAttr createFromParcel(android.os.Parcel source) {
            return new ProductAttr(source);
        }

        @Override
        public ProductAttr[] newArray(int size) {
            return new ProductAttr[size];
        }
    };
}
