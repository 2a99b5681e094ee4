/*
 * Holds one order's detail as parsed from a server response, with nested beans for product and
 * drawer rows and for the state flow, and makes all of them Parcelable. Each class writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in exactly the same order
 * and with matching types. The CREATOR fields are what Android and createTypedArrayList use to
 * rebuild instances. Nested beans go through writeParcelable or writeTypedList and are rebuilt via
 * their own class loader or CREATOR, and the three nested types each repeat this pattern.
 */
package android.alibaba.onetouch.order.detail.sdk.pojo;

import android.alibaba.onetouch.order.list.sdk.pojo.ButtonInfo;
import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

import java.util.List;

/**
 * Pojo for order detail.
 */
public class OrderDetail implements Parcelable {
    public long billId;
    public String billNumber;
    public String customerName;
    public String stateCode;
    public String stateName;
    public String customerContactPerson;
    public String customerContact;

    public String partnerContact;
    public String salesContact;
    public String consultantContact;
    public ButtonInfo cancelButton;
    public ButtonInfo remindButton;
    public ButtonInfo downloadButton;
    public ButtonInfo signButton;
    public String partnerConsultantWw;
    public long remindTime;

    /**
     * List fields may be null; writeTypedList writes a -1 marker for null and createTypedArrayList
     * turns that back into null, so null survives a round trip rather than becoming an empty list.
     */
    public List<ListItemDesc> receiptAndCustomsType;
    public BillProductAndDrawerInfoBean billProductAndDrawerInfo;
    public List<ListItemDesc> customsInfo;
    public List<StateFlowBean> stateFlow;


    public OrderDetail() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // This order is the wire format: adding, removing or reordering a field needs the same
        // change in the Parcel constructor, or every later field is read from the wrong position.
        dest.writeLong(this.billId);
        dest.writeString(this.billNumber);
        dest.writeString(this.customerName);
        dest.writeString(this.stateCode);
        dest.writeString(this.stateName);
        dest.writeString(this.customerContactPerson);
        dest.writeString(this.customerContact);

        dest.writeString(this.partnerContact);
        dest.writeString(this.salesContact);
        dest.writeString(this.consultantContact);
        // writeParcelable records the class name before the data and writes a null marker for a
        // missing button, so null buttons come back as null.
        dest.writeParcelable(this.cancelButton, flags);
        dest.writeParcelable(this.remindButton, flags);
        dest.writeParcelable(this.downloadButton, flags);
        dest.writeParcelable(this.signButton, flags);
        dest.writeString(this.partnerConsultantWw);
        dest.writeLong(this.remindTime);
        dest.writeTypedList(this.receiptAndCustomsType);
        dest.writeParcelable(this.billProductAndDrawerInfo, flags);
        dest.writeTypedList(this.customsInfo);
        dest.writeTypedList(this.stateFlow);
    }

    /**
     * Rebuilds an instance by reading in the exact order writeToParcel wrote: billId as a long
     * first, then nine strings, then four ButtonInfo parcelables, and so on.
     */
    protected OrderDetail(Parcel in) {
        this.billId = in.readLong();
        this.billNumber = in.readString();
        this.customerName = in.readString();
        this.stateCode = in.readString();
        this.stateName = in.readString();
        this.customerContactPerson = in.readString();
        this.customerContact = in.readString();

        this.partnerContact = in.readString();
        this.salesContact = in.readString();
        this.consultantContact = in.readString();
        // The ButtonInfo class loader is passed so the stored class name can be resolved when
        // reading.
        this.cancelButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.remindButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.downloadButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.signButton = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.partnerConsultantWw = in.readString();
        this.remindTime = in.readLong();
        // List items are stored without a class name, so the CREATOR given here must match the
        // element type that writeTypedList wrote.
        this.receiptAndCustomsType = in.createTypedArrayList(ListItemDesc.CREATOR);
        this.billProductAndDrawerInfo = in.readParcelable(BillProductAndDrawerInfoBean.class.getClassLoader());
        this.customsInfo = in.createTypedArrayList(ListItemDesc.CREATOR);
        this.stateFlow = in.createTypedArrayList(StateFlowBean.CREATOR);
    }

    /**
     * Required by Parcelable; Android finds this static field by name to recreate OrderDetail from
     * a Parcel and to allocate arrays of it.
     */
    public static final Parcelable.Creator<OrderDetail> CREATOR = new Parcelable.Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };


    /**
     * Groups the order's base product and drawer info items with the per-row product and drawer
     * list; both lists are parcelled in declaration order.
     */
    public static class BillProductAndDrawerInfoBean implements Parcelable {
        public List<ListItemDesc> productAndDrawerBaseInfo;
        public List<ProductAndDrawerListBean> productAndDrawerList;

        @Override
        public int describeContents() {
            return 0;
        }

        public BillProductAndDrawerInfoBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two typed lists in a row; the constructor reads them back in the same order, and
            // each null list comes back as null.
            dest.writeTypedList(this.productAndDrawerBaseInfo);
            dest.writeTypedList(this.productAndDrawerList);
        }

        protected BillProductAndDrawerInfoBean(Parcel in) {
            this.productAndDrawerBaseInfo = in.createTypedArrayList(ListItemDesc.CREATOR);
            this.productAndDrawerList = in.createTypedArrayList(ProductAndDrawerListBean.CREATOR);
        }

        public static final Parcelable.Creator<BillProductAndDrawerInfoBean> CREATOR = new Parcelable.Creator<BillProductAndDrawerInfoBean>() {
            @Override
            public BillProductAndDrawerInfoBean createFromParcel(Parcel source) {
                return new BillProductAndDrawerInfoBean(source);
            }

            @Override
            public BillProductAndDrawerInfoBean[] newArray(int size) {
                return new BillProductAndDrawerInfoBean[size];
            }
        };
    }

    /**
     * One product and drawer row. Count and amount are kept as strings, so no number parsing or
     * formatting happens here.
     */
    public static class ProductAndDrawerListBean implements Parcelable {
        public String drawerName;
        public String productName;
        public String productCount;
        public String tradeAmount;
        public String currency;
        public String unit;

        @Override
        public int describeContents() {
            return 0;
        }

        public ProductAndDrawerListBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings written in field order and read back in the same order by the Parcel
            // constructor.
            dest.writeString(this.drawerName);
            dest.writeString(this.productName);
            dest.writeString(this.productCount);
            dest.writeString(this.tradeAmount);
            dest.writeString(this.currency);
            dest.writeString(this.unit);
        }

        protected ProductAndDrawerListBean(Parcel in) {
            this.drawerName = in.readString();
            this.productName = in.readString();
            this.productCount = in.readString();
            this.tradeAmount = in.readString();
            this.currency = in.readString();
            this.unit = in.readString();
        }

        public static final Parcelable.Creator<ProductAndDrawerListBean> CREATOR = new Parcelable.Creator<ProductAndDrawerListBean>() {
            @Override
            public ProductAndDrawerListBean createFromParcel(Parcel source) {
                return new ProductAndDrawerListBean(source);
            }

            @Override
            public ProductAndDrawerListBean[] newArray(int size) {
                return new ProductAndDrawerListBean[size];
            }
        };
    }

    /**
     * One entry of the order's state flow, with an optional timestamp plus its code, name and
     * description.
     */
    public static class StateFlowBean implements Parcelable {
        /**
         * The field is boxed and parcelled as a value, so a null timestamp stays null after
         * unparcelling.
         */
        public Long eventTimeStamp;
        public String eventDesc;
        public String eventCode;
        public String eventName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            dest.writeValue(this.eventTimeStamp);
            dest.writeString(this.eventDesc);
            dest.writeString(this.eventCode);
            dest.writeString(this.eventName);
        }

        public StateFlowBean() {
        }

        protected StateFlowBean(Parcel in) {
            // The cast relies on writeToParcel having stored a Long or null at this position.
            this.eventTimeStamp = (Long) in.readValue(Long.class.getClassLoader());
            this.eventDesc = in.readString();
            this.eventCode = in.readString();
            this.eventName = in.readString();
        }

        /**
         * Used by createTypedArrayList in OrderDetail's Parcel constructor to rebuild the
         * stateFlow list.
         */
        public static final Parcelable.Creator<StateFlowBean> CREATOR = new Parcelable.Creator<StateFlowBean>() {
            @Override
            public StateFlowBean createFromParcel(Parcel source) {
                return new StateFlowBean(source);
            }

            @Override
            public StateFlowBean[] newArray(int size) {
                return new StateFlowBean[size];
            }
        };
    }


}
