/*
 * Holds the newest message of a session, with its text, creation timestamp, trade and feedback IDs
 * and whether the current user sent it, and moves it across Parcels. writeToParcel and the Parcel
 * constructor handle the five fields in the same order.
 */
package android.alibaba.inquirybase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current last chat
 */
public class LatestMessage implements Parcelable {

    public LatestMessage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.createTimestamp);
        dest.writeString(this.tradeId);
        dest.writeLong(this.feedbackId);
        // The boolean goes out as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isSentByMe ? (byte) 1 : (byte) 0);
    }

    public LatestMessage(Parcel in) {
        this.content = in.readString();
        this.createTimestamp = in.readLong();
        this.tradeId = in.readString();
        this.feedbackId = in.readLong();
        this.isSentByMe = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LatestMessage> CREATOR = new Creator<LatestMessage>() {
        @Override
        public LatestMessage createFromParcel(Parcel source) {
            return new LatestMessage(source);
        }

        @Override
        public LatestMessage[] newArray(int size) {
            return new LatestMessage[size];
        }
    };

    public String content;

    public long createTimestamp;

    public String tradeId;

    public long feedbackId;

// true is identifying own news
    public boolean isSentByMe = false;


}
