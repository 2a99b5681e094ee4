/*
 * Describes a product's unit price as a single price, a price type and a list of tiered prices,
 * and writes and reads itself through an Android Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, type, then price, then tier list, or every later field
 * is read wrongly.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UnitPrice implements Parcelable {
    /**
     * 单件商品的价格
     */
    public Double price;

    /**
     * 单件商品价格类型(normal/ladder)
     */
    public String priceType;

    /**
     * 单件商品阶价
     */
    public List<MinMaxPrice> ladderUnitPriceList;

    /**
     * Values meant for priceType; nothing in this class checks that priceType holds one of them.
     */
    public static final String NORMAL = "normal";
    public static final String LADDER = "ladder";
    public static final String SKU = "sku";

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public List<MinMaxPrice> getLadderUnitPriceList() {
        return ladderUnitPriceList;
    }

    public void setLadderUnitPriceList(List<MinMaxPrice> ladderUnitPriceList) {
        this.ladderUnitPriceList = ladderUnitPriceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.priceType);
        // writeValue accepts a null Double, and readValue returns it as null, so an absent price
        // survives the round trip.
        dest.writeValue(this.price);
        dest.writeList(this.ladderUnitPriceList);
    }

    public UnitPrice() {
    }

    protected UnitPrice(Parcel in) {
        this.priceType = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        // The list is created before readList because readList appends into an existing list
        // instead of returning one, which also leaves the field non-null after unparcelling.
        this.ladderUnitPriceList = new ArrayList<>();
        in.readList(this.ladderUnitPriceList, MinMaxPrice.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<UnitPrice> CREATOR = new Creator<UnitPrice>() {
        @Override
        public UnitPrice createFromParcel(Parcel source) {
            return new UnitPrice(source);
        }

        @Override
        public UnitPrice[] newArray(int size) {
            return new UnitPrice[size];
        }
    };
}
