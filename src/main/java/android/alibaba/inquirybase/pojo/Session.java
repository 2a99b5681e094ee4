/*
 * Represents one inquiry session summary: plain and encrypted IDs, read and reply state, unread
 * count, the latest message, both participants, a payment type, a process name and other flags. It
 * is Parcelable and nests LatestMessage, Owner and Chargement through writeParcelable. canReply
 * defaults to true for a session built in code, and isRfq checks the numeric feedback type.
 */
package android.alibaba.inquirybase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Session implements Parcelable {

    public static final String PROCESS_ORDER = "ORDERING";

    /**
     * Each sub-session ID
     */
    public String tradeId;

    /**
     * Encrypted ID of the subdivision session
     */
    public String encryTradeId;

    /**
     * Whether to have an attachment
     */
    public boolean hasAttachment;

    /**
     * Whether it has been read
     */
    public boolean alreadyRead;

    /**
     * Whether it has replied
     */
    public boolean alreadyReply;

    /**
     * Subject
     */
    public String subject;

    /**
     * Number of unread messages
     */
    public int unreadCount;

    /**
     * Session ID
     */
    public String feedbackId;

    /**
     * Encrypt session ID
     */
    public String encryFeedbackId;

    /**
     * Current chat
     */
    public LatestMessage latestMessage;

    /**
     * Owner
     */
    public Owner sender;

    /**
     * Owner
     */
    public Owner receiver;
    
    /**
     * Current session process
     */
    public String sessionProcess;
    /**
     * Numeric type code of the session; isRfq tests it.
     */
    public int feedbackTypeValue;

    public Chargement chargement;

    public String mobileEncryFeedbackId;

    public String mobileEncryTradeId;

    public boolean senderIsMe;

    public boolean isContactRead;

    public String appFrom;

    public boolean imInquiry;

    public boolean canReply;

    public String chatToken;
    /**
     * Starts canReply as true so that a session built in code allows replies unless told
     * otherwise; the other booleans start false and the objects start null.
     */
    public Session() {
        canReply = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty-three values are written here, and the Parcel constructor must read them in exactly
        // this order. A single shift misreads every later field.
        dest.writeString(this.tradeId);
        dest.writeString(this.encryTradeId);
        dest.writeByte(this.hasAttachment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alreadyRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alreadyReply ? (byte) 1 : (byte) 0);
        dest.writeString(this.subject);
        dest.writeInt(this.unreadCount);
        dest.writeString(this.feedbackId);
        dest.writeString(this.encryFeedbackId);
        // writeParcelable writes the class name before the object and writes a null value as a
        // null marker, so a session without a latest message, sender, receiver or chargement reads
        // back with null in those fields.
        dest.writeParcelable(this.latestMessage, flags);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.receiver, flags);
        dest.writeString(this.sessionProcess);
        dest.writeInt(this.feedbackTypeValue);
        dest.writeParcelable(this.chargement, flags);
        dest.writeString(this.mobileEncryFeedbackId);
        dest.writeString(this.mobileEncryTradeId);
        dest.writeByte(this.senderIsMe ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isContactRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.appFrom);
        dest.writeByte(this.imInquiry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canReply ? (byte) 1 : (byte) 0);
        dest.writeString(this.chatToken);
    }

    public Session(Parcel in) {
        this.canReply = true;
        this.tradeId = in.readString();
        this.encryTradeId = in.readString();
        this.hasAttachment = in.readByte() != 0;
        this.alreadyRead = in.readByte() != 0;
        this.alreadyReply = in.readByte() != 0;
        this.subject = in.readString();
        this.unreadCount = in.readInt();
        this.feedbackId = in.readString();
        this.encryFeedbackId = in.readString();
        // Passing the class loader of each nested type lets readParcelable resolve the class name
        // written by writeParcelable and find that type's CREATOR.
        this.latestMessage = in.readParcelable(LatestMessage.class.getClassLoader());
        this.sender = in.readParcelable(Owner.class.getClassLoader());
        this.receiver = in.readParcelable(Owner.class.getClassLoader());
        this.sessionProcess = in.readString();
        this.feedbackTypeValue = in.readInt();
        this.chargement = in.readParcelable(Chargement.class.getClassLoader());
        this.mobileEncryFeedbackId = in.readString();
        this.mobileEncryTradeId = in.readString();
        this.senderIsMe = in.readByte() != 0;
        this.isContactRead = in.readByte() != 0;
        this.appFrom = in.readString();
        this.imInquiry = in.readByte() != 0;
        // The value read here replaces the constructor default, so a parcelled session keeps the
        // sender's canReply, false included.
        this.canReply = in.readByte() != 0;
        this.chatToken = in.readString();
    }

    /**
     * CREATOR lets Parcel and readParcelable calls in other classes rebuild a Session through the
     * Parcel constructor.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * Returns true only when feedbackTypeValue equals 21; for example, a session built in code
     * keeps the default 0, so isRfq returns false for it.
     */
    public boolean isRfq() {
        return feedbackTypeValue == 21;
    }
}
