/*
 * Holds the display fields of one product card and carries them as a Parcelable. writeToParcel and
 * the protected Parcel constructor move nine strings and the long productId in one shared order.
 * CREATOR calls that constructor when the framework unparcels.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCardInfo implements Parcelable {
    public String imageUrl;

    public String productDetailUrl;

    public String minimumOrder;
    public String priceUnit;

    public long productId;

    public String summImageUrl;
    public String currencyName;//币种

    public String priceRange;

    public String productName;
    public String quantityNeeded;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position matters here: productId is written fifth as a long, so reading it as a string
        // or moving it breaks every field after it.
        dest.writeString(imageUrl);
        dest.writeString(productDetailUrl);
        dest.writeString(minimumOrder);
        dest.writeString(priceUnit);
        dest.writeLong(productId);
        dest.writeString(summImageUrl);
        dest.writeString(currencyName);
        dest.writeString(priceRange);
        dest.writeString(productName);
        dest.writeString(quantityNeeded);
    }

    public ProductCardInfo() {
    }

    /**
     * A card built with the no-arg constructor and never filled keeps productId at 0 and all
     * strings null, and it round-trips that way.
     */
    protected ProductCardInfo(Parcel in) {
        imageUrl = in.readString();
        productDetailUrl = in.readString();
        minimumOrder = in.readString();
        priceUnit = in.readString();
        productId = in.readLong();
        summImageUrl = in.readString();
        currencyName = in.readString();
        priceRange = in.readString();
        productName = in.readString();
        quantityNeeded = in.readString();
    }

    public static final Parcelable.Creator<ProductCardInfo> CREATOR = new Parcelable.Creator<ProductCardInfo>() {
        @Override
        public ProductCardInfo createFromParcel(Parcel source) {
            return new ProductCardInfo(source);
        }

        @Override
        public ProductCardInfo[] newArray(int size) {
            return new ProductCardInfo[size];
        }
    };
}
