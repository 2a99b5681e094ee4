/*
 * Holds one page of orders as parsed by listOneTouchOrder: a total count, the page size, the
 * current page number and the page's items. This class and its nested OrderListItem are both
 * Parcelables whose constructors read fields in exactly the order writeToParcel writes them.
 * Adding or reordering a field means changing both sides together, or every later field is read
 * from the wrong bytes. Item buttons are nested ButtonInfo parcelables.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderList implements Parcelable {
    public int totalNumber;
    public int pageSize;
    public int currentPage;
    /**
     * Null unless set; writeTypedList and createTypedArrayList carry that null through a Parcel
     * instead of turning it into an empty list.
     */
    public ArrayList<OrderListItem> resultList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.currentPage);
        dest.writeTypedList(this.resultList);
    }

    public OrderList() {
    }

    protected OrderList(Parcel in) {
        this.totalNumber = in.readInt();
        this.pageSize = in.readInt();
        this.currentPage = in.readInt();
        // OrderListItem.CREATOR rebuilds each element, so the item class must keep its static
        // CREATOR field.
        this.resultList = in.createTypedArrayList(OrderListItem.CREATOR);
    }

    public static final Parcelable.Creator<OrderList> CREATOR = new Parcelable.Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(Parcel source) {
            return new OrderList(source);
        }

        @Override
        public OrderList[] newArray(int size) {
            return new OrderList[size];
        }
    };

    /**
     * One order row with its bill identifiers, export details, declared amount as a string with a
     * separate currency, a product count, two long time values and four optional action buttons.
     */
    public static class OrderListItem implements Parcelable {


        public String encryptId;
        public String billId;
        public String billNumber;
        public String exportPort;
        public String exportTargetCountry;
        public String stateCode;
        public String stateName;
        public String declarationAmount;
        public String currency;
        public int productCount;
        public long orderTime;
        public String customerCompanyName;
        public String tips;
        public ButtonInfo remindButton;
        public ButtonInfo downloadButton;
        public ButtonInfo cancelButton;
        public ButtonInfo signButton;
        public long remindTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.encryptId);
            dest.writeString(this.billId);
            dest.writeString(this.billNumber);
            dest.writeString(this.exportPort);
            dest.writeString(this.exportTargetCountry);
            dest.writeString(this.stateCode);
            dest.writeString(this.stateName);
            dest.writeString(this.declarationAmount);
            dest.writeString(this.currency);
            dest.writeInt(this.productCount);
            dest.writeLong(this.orderTime);
            dest.writeString(this.customerCompanyName);
            dest.writeString(this.tips);
            // writeParcelable records each button's class name before its fields and writes a null
            // button as null, so any of the four may be absent.
            dest.writeParcelable(this.remindButton, flags);
            dest.writeParcelable(this.downloadButton, flags);
            dest.writeParcelable(this.cancelButton, flags);
            dest.writeParcelable(this.signButton, flags);
            dest.writeLong(this.remindTime);
        }

        public OrderListItem() {
        }

        protected OrderListItem(Parcel in) {
            this.encryptId = in.readString();
            this.billId = in.readString();
            this.billNumber = in.readString();
            this.exportPort = in.readString();
            this.exportTargetCountry = in.readString();
            this.stateCode = in.readString();
            this.stateName = in.readString();
            this.declarationAmount = in.readString();
            this.currency = in.readString();
            this.productCount = in.readInt();
            this.orderTime = in.readLong();
            this.customerCompanyName = in.readString();
            this.tips = in.readString();
            // Each button is read with ButtonInfo's class loader and comes back null if it was
            // written as null.
            this.remindButton = in.readParcelable(ButtonInfo.class.getClassLoader());
            this.downloadButton = in.readParcelable(ButtonInfo.class.getClassLoader());
            this.cancelButton = in.readParcelable(ButtonInfo.class.getClassLoader());
            this.signButton = in.readParcelable(ButtonInfo.class.getClassLoader());
            // remindTime is written last, after the four buttons, and must be read last here.
            this.remindTime = in.readLong();
        }

        public static final Creator<OrderListItem> CREATOR = new Creator<OrderListItem>() {
            @Override
            public OrderListItem createFromParcel(Parcel source) {
                return new OrderListItem(source);
            }

            @Override
            public OrderListItem[] newArray(int size) {
                return new OrderListItem[size];
            }
        };
    }
}
