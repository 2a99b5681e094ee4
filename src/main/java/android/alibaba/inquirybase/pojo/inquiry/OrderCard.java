/*
 * Describes an order card in a message as an order type plus a product list, copied through a
 * Parcel in that order.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderCard implements Parcelable {

    public String orderType;
    public List<ProductBean> products;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderType);
        // The list goes as a count, -1 when null, then each ProductBean; the constructor rebuilds
        // it with ProductBean.CREATOR, so a null list comes back null.
        dest.writeTypedList(this.products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OrderCard() {
    }

    public OrderCard(Parcel in) {
        this.orderType = in.readString();
        this.products = in.createTypedArrayList(ProductBean.CREATOR);
    }

    public static final Parcelable.Creator<OrderCard> CREATOR = new Parcelable.Creator<OrderCard>() {
        @Override
        public OrderCard createFromParcel(Parcel source) {
            return new OrderCard(source);
        }

        @Override
        public OrderCard[] newArray(int size) {
            return new OrderCard[size];
        }
    };
}
