/*
 * Wraps a single attribute value string and makes it Parcelable, writing and reading that one
 * string.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductAttrValue implements Parcelable {
    public String attrValue;

    public ProductAttrValue(){

    }

    /**
     * Reads the one string writeToParcel wrote; a null value round-trips as null.
     */
    public ProductAttrValue(android.os.Parcel in) {
        this.attrValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attrValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name when a parcel is unmarshalled; newArray only allocates empty slots.
     */
    public static final Creator<ProductAttrValue> CREATOR = new Creator<ProductAttrValue>() {

        @Override
        public ProductAttrValue createFromParcel(android.os.Parcel source) {
            return new ProductAttrValue(source);
        }

        @Override
        public ProductAttrValue[] newArray(int size) {
            return new ProductAttrValue[size];
        }
    };
}
