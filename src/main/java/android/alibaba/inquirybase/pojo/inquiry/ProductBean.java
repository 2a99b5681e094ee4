/*
 * Carries the display data for one product in an inquiry: image, name, quantity, price and their
 * units, plus attributes and a coupon. It is Parcelable: writeToParcel flattens fields into a
 * Parcel and the Parcel constructor rebuilds them, so both must agree field for field.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductBean implements Parcelable {
    public String imageUrl;
    public String productName;
    public String quantity;
    public String quantityUnit;
    public String price;
    public String priceUnit;
    public String productId;
    public String priceRange;
    public String quantityNeeded;
    public List<ProductAttr> productAttr;
    public boolean specificProduct;
    public String coupon;

    public ProductBean() {

    }

    /**
     * Writes nine strings then one boolean; the Parcel constructor must read them back in exactly
     * this order, since a Parcel holds no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.productName);
        dest.writeString(this.quantity);
        dest.writeString(this.quantityUnit);
        dest.writeString(this.price);
        dest.writeString(this.priceUnit);
        dest.writeString(this.productId);
        dest.writeString(this.priceRange);
        dest.writeString(this.quantityNeeded);
        dest.writeBoolean(this.specificProduct);
    }

    /**
     * Mirrors writeToParcel's order; inserting a field in only one of the two would shift every
     * later read, for example price would receive priceUnit's text.
     */
    public ProductBean(android.os.Parcel in) {
        this.imageUrl = in.readString();
        this.productName = in.readString();
        this.quantity = in.readString();
        this.quantityUnit = in.readString();
        this.price = in.readString();
        this.priceUnit = in.readString();
        this.productId = in.readString();
        this.priceRange = in.readString();
        this.quantityNeeded = in.readString();
        this.specificProduct = in.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductBean> CREATOR = new Parcelable.Creator<ProductBean>() {

        @Override
        public ProductBean createFromParcel(android.os.Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
