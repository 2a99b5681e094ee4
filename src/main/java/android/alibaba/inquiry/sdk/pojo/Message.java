/*
 * Holds one inquiry message with its people, ids, attachments and product cards, and carries it
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * move the fields in one shared order that differs from the declaration order, so the two must be
 * edited together. Object fields go through writeValue and readValue. The three nullable lists
 * each carry a presence byte ahead of their contents, and contactRead travels as an int.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.alibaba.inquirybase.pojo.Owner;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.intl.android.attach.pojo.Attachment;

import java.util.ArrayList;

public class Message implements Parcelable {

    public String content;
    public long createTimestamp;
    public MessageProperty messageProperties;

    public int readStatus;

    // 发件人标识
    public Owner sender;

    // 收件人标识
    public Owner receiver;
    //Trade对应加密的ID
    public String encryTradeId;

    //Trade 对应ID
    public String tradeId;

    // 留言类型
    public int feedbackTypeValue;

    //feedbackId对应的加密ID
    public String encryFeedbackId;

    //邮件ID
    public String feedbackId;

    // message Target Type
    public String targetType;

    // 消息内容中的附件
    public ArrayList<Attachment> attachmentList;

    // 自定义参数，是否需要用来判别发送/回复邮件
    public String sendOrReceive;

    // 新增产品卡片展示: 兼容老接口
    public ArrayList<ProductCardInfo> productList;
    public ArrayList<ProductCardInfo> productListNew;  //新接口

    public String onepageBizType;
    public String targetId;

    // 加密orderId
    public String orderEncryId;

    // 提问人是否读过信
    public boolean contactRead;


    public Message() {
        super();
    }

    /**
     * Reads back in exactly the order writeToParcel writes: the scalars and strings first, then
     * sender, receiver and messageProperties, then the three flagged lists with sendOrReceive
     * between the first and second, then the last three strings and contactRead.
     */
    protected Message(Parcel in) {
        content = in.readString();
        createTimestamp = in.readLong();
        readStatus = in.readInt();
        encryTradeId = in.readString();
        tradeId = in.readString();
        feedbackTypeValue = in.readInt();
        encryFeedbackId = in.readString();
        feedbackId = in.readString();
        targetType = in.readString();
        // readValue uses the given class loader to rebuild the object that writeValue tagged with
        // its type; a null written there comes back as null.
        sender = (Owner) in.readValue(Owner.class.getClassLoader());
        receiver = (Owner) in.readValue(Owner.class.getClassLoader());
        messageProperties = (MessageProperty) in.readValue(MessageProperty.class.getClassLoader());
        // A flag byte of 0x01 means a list follows, and it is read into a fresh ArrayList; any
        // other byte leaves the list null, so a null list survives the round trip as null rather
        // than empty.
        if (in.readByte() == 0x01) {
            attachmentList = new ArrayList<>();
            in.readList(attachmentList, Attachment.class.getClassLoader());
        } else {
            attachmentList = null;
        }
        sendOrReceive = in.readString();
        if (in.readByte() == 0x01) {
            productList = new ArrayList<>();
            in.readList(productList, ProductCardInfo.class.getClassLoader());
        } else {
            productList = null;
        }
        if (in.readByte() == 0x01) {
            productListNew = new ArrayList<>();
            in.readList(productListNew, ProductCardInfo.class.getClassLoader());
        } else {
            productListNew = null;
        }

        onepageBizType = in.readString();
        targetId = in.readString();
        orderEncryId=in.readString();
        // Any non-zero int reads as true; writeToParcel only ever writes 1 or 0.
        int bool=in.readInt();
        if(bool==0){
            contactRead=false;
        }else {
            contactRead=true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor; a
        // skipped or reordered write shifts every later field.
        dest.writeString(content);
        dest.writeLong(createTimestamp);
        dest.writeInt(readStatus);
        dest.writeString(encryTradeId);
        dest.writeString(tradeId);
        dest.writeInt(feedbackTypeValue);
        dest.writeString(encryFeedbackId);
        dest.writeString(feedbackId);
        dest.writeString(targetType);
        dest.writeValue(sender);
        dest.writeValue(receiver);
        dest.writeValue(messageProperties);
        // The presence byte tells a null list apart from an empty one; writeList then stores the
        // size and each element.
        if (attachmentList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(attachmentList);
        }
        dest.writeString(sendOrReceive);
        if (productList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(productList);
        }
        if (productListNew == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(productListNew);
        }
        dest.writeString(onepageBizType);
        dest.writeString(targetId);
        dest.writeString(orderEncryId);
        if (contactRead){
            dest.writeInt(1);
        }else {
            dest.writeInt(0);
        }


    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
