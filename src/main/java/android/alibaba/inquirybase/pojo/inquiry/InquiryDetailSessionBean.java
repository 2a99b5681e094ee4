/*
 * Models one message in an inquiry thread: flags, text, sender and receiver, product, order and
 * RFQ cards, attachments and property objects, copied through an Android Parcel. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order, handing each nested object to
 * its own Parcelable code, and InquiryDetail stores a typed list of these. skuTablesList and
 * productGroupId are not written, so a copy rebuilt from a Parcel has them null.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InquiryDetailSessionBean implements Parcelable {

    public boolean read;
    public long sendTime;
    public boolean spam;
    public boolean contactRead;
    public String content;
    public int domain;
    public String bizId;
    public boolean hasAttachment;
    public String messageType;
    public List<ProductBean> products;
    public SessionPersonBean sender;
    public SessionPersonBean receiver;
    public OrderCard order;
    public RfqCard rfq;
    public RfqQuotationCard rfqQuotation;
    public ArrayList<AttachmentBean> attachments;

    public String feedbackId;
    public String secFeedbackId;
    public String typeValue;
    public ArrayList<ArrayList<String>> skuTablesList;
    public MessageProperty messageProperties;
    public InquiryProperties properties;
    public String productGroupId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean flag is one byte, 1 or 0, and comes back true for any non-zero byte.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sendTime);
        dest.writeByte(this.spam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.contactRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeInt(this.domain);
        dest.writeString(this.bizId);
        dest.writeByte(this.hasAttachment ? (byte) 1 : (byte) 0);
        dest.writeString(this.messageType);
        // The product and attachment lists are written as a count, -1 when null, followed by the
        // items, and are rebuilt with the matching CREATOR, so a null list stays null.
        dest.writeTypedList(this.products);
        // Nested objects written with writeParcelable carry their class name, which the reader
        // resolves with the class loader it is given; a null field is written as a null marker and
        // read back as null.
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.receiver, flags);
        dest.writeParcelable(this.order, flags);
        dest.writeParcelable(this.rfq, flags);
        dest.writeParcelable(this.rfqQuotation, flags);
        dest.writeTypedList(this.attachments);
        dest.writeString(this.feedbackId);
        dest.writeString(this.secFeedbackId);
        dest.writeString(this.typeValue);
        // Unlike its neighbours, messageProperties goes through writeValue, which adds a type tag
        // before the Parcelable; it must be read with readValue and cast, as the constructor does,
        // or the following reads shift.
        dest.writeValue(this.messageProperties);
        dest.writeParcelable(this.properties, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public InquiryDetailSessionBean() {
    }

    public InquiryDetailSessionBean(Parcel in) {
        this.read = in.readByte() != 0;
        this.sendTime = in.readLong();
        this.spam = in.readByte() != 0;
        this.contactRead = in.readByte() != 0;
        this.content = in.readString();
        this.domain = in.readInt();
        this.bizId = in.readString();
        this.hasAttachment = in.readByte() != 0;
        this.messageType = in.readString();
        this.products = in.createTypedArrayList(ProductBean.CREATOR);
        this.sender = in.readParcelable(SessionPersonBean.class.getClassLoader());
        this.receiver = in.readParcelable(SessionPersonBean.class.getClassLoader());
        this.order = in.readParcelable(OrderCard.class.getClassLoader());
        this.rfq = in.readParcelable(RfqCard.class.getClassLoader());
        this.rfqQuotation = in.readParcelable(RfqQuotationCard.class.getClassLoader());
        this.attachments = in.createTypedArrayList(AttachmentBean.CREATOR);
        this.feedbackId = in.readString();
        this.secFeedbackId = in.readString();
        this.typeValue = in.readString();
        this.messageProperties = (MessageProperty) in.readValue(MessageProperty.class.getClassLoader());
        this.properties = (InquiryProperties) in.readParcelable(InquiryProperties.class.getClassLoader());
    }

    public static final Creator<InquiryDetailSessionBean> CREATOR = new Creator<InquiryDetailSessionBean>() {
        @Override
        public InquiryDetailSessionBean createFromParcel(Parcel source) {
            return new InquiryDetailSessionBean(source);
        }

        @Override
        public InquiryDetailSessionBean[] newArray(int size) {
            return new InquiryDetailSessionBean[size];
        }
    };
}
