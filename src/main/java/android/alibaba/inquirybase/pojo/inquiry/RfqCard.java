/*
 * Wraps one RFQ record so it can be passed through an Android Parcel. The outer card only holds a
 * nested RfqInfoBean and hands its contents to that bean, whose writeToParcel and Parcel
 * constructor write and read ints, longs, strings and a boolean in one fixed sequence.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class RfqCard implements Parcelable {

    public RfqInfoBean rfqInfo;

    public RfqCard() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the bean's class name before its fields, so a null rfqInfo is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.rfqInfo, flags);
    }

    public RfqCard(android.os.Parcel in) {
        // The class loader lets the Parcel resolve the stored class name to RfqInfoBean when it
        // builds the nested object.
        this.rfqInfo = in.readParcelable(RfqInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RfqCard> CREATOR = new Parcelable.Creator<RfqCard>() {

        @Override
        public RfqCard createFromParcel(android.os.Parcel source) {
            return new RfqCard(source);
        }

        @Override
        public RfqCard[] newArray(int size) {
            return new RfqCard[size];
        }
    };

    public static class RfqInfoBean implements Parcelable {

        public int accountId;
        public int categoryId;
        public int companyId;
        public long createDate;
        public long expirationDate;
        public int id;
        public String memberId;
        public boolean paidRfq;
        public String processEnum;
        public String quantity;
        public String quantityUnit;
        public String rfqDetail;
        public String rfqName;

        public RfqInfoBean() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order here is the wire format: three ints, two longs, an int, a string, a boolean
            // byte, then five strings; the constructor below reads the same sequence.
            dest.writeInt(this.accountId);
            dest.writeInt(this.categoryId);
            dest.writeInt(this.companyId);
            dest.writeLong(this.createDate);
            dest.writeLong(this.expirationDate);
            dest.writeInt(this.id);
            dest.writeString(this.memberId);
            // Booleans go as one byte, 1 for true and 0 for false.
            dest.writeByte(this.paidRfq ? (byte) 1 : (byte) 0);
            dest.writeString(this.processEnum);
            dest.writeString(this.quantity);
            dest.writeString(this.quantityUnit);
            dest.writeString(this.rfqDetail);
            dest.writeString(this.rfqName);
        }

        public RfqInfoBean(android.os.Parcel in) {
            this.accountId = in.readInt();
            this.categoryId = in.readInt();
            this.companyId = in.readInt();
            this.createDate = in.readLong();
            this.expirationDate = in.readLong();
            this.id = in.readInt();
            this.memberId = in.readString();
            // Any nonzero byte reads as true, so 1 restores true and 0 restores false.
            this.paidRfq = in.readByte() != 0;
            this.processEnum = in.readString();
            this.quantity = in.readString();
            this.quantityUnit = in.readString();
            this.rfqDetail = in.readString();
            this.rfqName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RfqInfoBean> CREATOR = new Creator<RfqInfoBean>() {

            @Override
            public RfqInfoBean createFromParcel(android.os.Parcel source) {
                return new RfqInfoBean(source);
            }

            @Override
            public RfqInfoBean[] newArray(int size) {
                return new RfqInfoBean[size];
            }
        };
    }
}
