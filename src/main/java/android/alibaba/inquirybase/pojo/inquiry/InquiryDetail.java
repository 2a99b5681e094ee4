/*
 * Models one inquiry thread with its paging, messages, owners, coupon and extra fields, and copies
 * all of it through an Android Parcel. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, delegating nested objects to their own Parcelable code: PaginationBean,
 * CustomizeInfo with its BizExtData list, Owner, and InquiryDetailSessionBean for each message.
 * The selected SKUs are the exception: they are not Parcelable, so they travel as one JSON string
 * and are parsed back through setSelectedSKUs. Any field added must be written and read at the
 * same position on both sides.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.alibaba.inquirybase.pojo.Chargement;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


public class InquiryDetail implements Parcelable {

    /**
     * Defaults to true for objects made with the no-argument constructor; the Parcel constructor
     * replaces it with the byte written for it.
     */
    public boolean canReply = true;
    public String subject;
    public long tradeId;
    public boolean batchInquiry;
    public int inquiryCount;
    public int orderCount;
    public String tags;
    public PaginationBean pagination;
    public Chargement chargement;
    public ArrayList<InquiryDetailSessionBean> list;
    /**
     * Kept private so it is only set from JSON text through setSelectedSKUs, including when
     * rebuilt from a Parcel.
     */
    private ArrayList<InquiryFormSku> selectedSKUs;
    public boolean imInquiry;
    public boolean mcToImInquiry;
    public boolean cipGrayUser;
    public boolean currentUserIsAdmin;
    public Owner owner;
    public boolean toRfqAfter24Hours;

    /**
     * Parses a JSON array of InquiryFormSku. When it can't be read, the stack trace is printed and
     * the previous selectedSKUs is kept. Returns this so calls can be chained.
     */
    public InquiryDetail setSelectedSKUs(String selectedSKUs) {
        try {
            this.selectedSKUs = JsonMapper.string2PojoList(selectedSKUs, InquiryFormSku.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller show in this object; it
     * is null until setSelectedSKUs stores a list.
     */
    public ArrayList<InquiryFormSku> getSelectedSKUs() {
        return selectedSKUs;
    }

    /**
     * These fields are declared after the SKU methods but are still part of the parcel layout
     * below.
     */
    public String secTradeId;
    public String code;
    public String message;

    public InquiryCoupon couponInfo;

    public CustomizeInfo customizeInfo;

    public String chatToken;
    public Owner contactOwner;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject);
        dest.writeLong(this.tradeId);
        // Booleans go as single bytes, 1 or 0, read back as true when non-zero.
        dest.writeByte(this.batchInquiry ? (byte) 1 : (byte) 0);
        dest.writeInt(this.inquiryCount);
        dest.writeInt(this.orderCount);
        dest.writeString(this.tags);
        dest.writeParcelable(this.pagination, flags);
        dest.writeParcelable(this.chargement, flags);
        // A typed list is written as its size followed by each item's own fields, with a size of
        // -1 for a null list, so createTypedArrayList on the read side restores null or a list of
        // the same length.
        dest.writeTypedList(this.list);
        dest.writeByte(this.canReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.imInquiry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mcToImInquiry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cipGrayUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.currentUserIsAdmin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.toRfqAfter24Hours ? (byte) 1 : (byte) 0);
        dest.writeString(this.secTradeId);
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeParcelable(this.customizeInfo, flags);

        dest.writeString(this.chatToken);
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.contactOwner, flags);
        // InquiryFormSku does not implement Parcelable, so the list is turned into JSON text and
        // stored as a single string at the end.
        dest.writeString(JsonMapper.getJsonString(this.selectedSKUs));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InquiryDetail() {
    }

    /**
     * Reads the values in exactly the order writeToParcel produced them; a missed or extra read
     * shifts every later field.
     */
    public InquiryDetail(Parcel in) {
        this.subject = in.readString();
        this.tradeId = in.readLong();
        this.batchInquiry = in.readByte() != 0;
        this.inquiryCount = in.readInt();
        this.orderCount = in.readInt();
        this.tags = in.readString();
        this.pagination = in.readParcelable(PaginationBean.class.getClassLoader());
        this.chargement = in.readParcelable(Chargement.class.getClassLoader());
        this.list = in.createTypedArrayList(InquiryDetailSessionBean.CREATOR);
        this.canReply = in.readByte() != 0;
        this.imInquiry = in.readByte() != 0;
        this.mcToImInquiry = in.readByte() != 0;
        this.cipGrayUser = in.readByte() != 0;
        this.currentUserIsAdmin = in.readByte() != 0;
        this.toRfqAfter24Hours = in.readByte() != 0;
        this.secTradeId = in.readString();
        this.code = in.readString();
        this.message = in.readString();
        this.couponInfo = in.readParcelable(SessionPersonBean.class.getClassLoader());
        this.customizeInfo = in.readParcelable(CustomizeInfo.class.getClassLoader());
        this.chatToken = in.readString();
        this.owner = in.readParcelable(Owner.class.getClassLoader());
        this.contactOwner = in.readParcelable(Owner.class.getClassLoader());
        // Parses the JSON string back into the SKU list; if parsing throws IOException the field
        // stays null, since this object is new.
        setSelectedSKUs(in.readString());
    }

    public static final Creator<InquiryDetail> CREATOR = new Creator<InquiryDetail>() {
        @Override
        public InquiryDetail createFromParcel(Parcel source) {
            return new InquiryDetail(source);
        }

        @Override
        public InquiryDetail[] newArray(int size) {
            return new InquiryDetail[size];
        }
    };

    /**
     * Paging state for the message list, written and read as four ints in the order current page,
     * page size, total count, total pages.
     */
    public static class PaginationBean implements Parcelable {

        public int currentPage;
        public int pageSize;
        public int totalCount;
        public int totalPage;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.currentPage);
            dest.writeInt(this.pageSize);
            dest.writeInt(this.totalCount);
            dest.writeInt(this.totalPage);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public PaginationBean() {
        }

        public PaginationBean(Parcel in) {
            this.currentPage = in.readInt();
            this.pageSize = in.readInt();
            this.totalCount = in.readInt();
            this.totalPage = in.readInt();
        }

        public static final Creator<PaginationBean> CREATOR = new Creator<PaginationBean>() {
            @Override
            public PaginationBean createFromParcel(Parcel source) {
                return new PaginationBean(source);
            }

            @Override
            public PaginationBean[] newArray(int size) {
                return new PaginationBean[size];
            }
        };
    }

    /**
     * Holds a list of name, text and value triples, passed through the Parcel as one typed list of
     * BizExtData.
     */
    public static class CustomizeInfo implements Parcelable {
        public List<BizExtData> bizExts;

        @Override
        public int describeContents() {
            return 0;
        }

        public CustomizeInfo() {
        }

        public CustomizeInfo(Parcel in) {
            this.bizExts = in.createTypedArrayList(BizExtData.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.bizExts);
        }

        public static final Creator<CustomizeInfo> CREATOR = new Creator<CustomizeInfo>() {
            @Override
            public CustomizeInfo createFromParcel(Parcel source) {
                return new CustomizeInfo(source);
            }

            @Override
            public CustomizeInfo[] newArray(int size) {
                return new CustomizeInfo[size];
            }
        };
    }

    /**
     * One extension entry; its three strings travel as name, text, value in that order.
     */
    public static class BizExtData implements Parcelable {
        public String name;
        public String text;
        public String value;

        @Override
        public int describeContents() {
            return 0;
        }

        public BizExtData() {
        }

        public BizExtData(Parcel in) {
            this.name = in.readString();
            this.text = in.readString();
            this.value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.text);
            dest.writeString(this.value);
        }

        public static final Creator<BizExtData> CREATOR = new Creator<BizExtData>() {
            @Override
            public BizExtData createFromParcel(Parcel source) {
                return new BizExtData(source);
            }

            @Override
            public BizExtData[] newArray(int size) {
                return new BizExtData[size];
            }
        };
    }

    /**
     * The parcel order is aliId, chatToken, loginId, name, which differs from the declaration
     * order; the deprecated loginId is still written and read so the name that follows keeps its
     * position.
     */
    public static class Owner implements Parcelable {
        @Deprecated
        public String loginId;
        public String aliId;
        public String name;
        public String chatToken;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.aliId);
            dest.writeString(this.chatToken);
            dest.writeString(this.loginId);
            dest.writeString(this.name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Owner() {
        }

        public Owner(Parcel in) {
            this.aliId = in.readString();
            this.chatToken = in.readString();
            this.loginId = in.readString();
            this.name = in.readString();
        }

        public static final Creator<Owner> CREATOR = new Creator<Owner>() {
            @Override
            public Owner createFromParcel(Parcel source) {
                return new Owner(source);
            }

            @Override
            public Owner[] newArray(int size) {
                return new Owner[size];
            }
        };
    }
}
