/*
 * Summarises one message box for display: its type, name and key, a display text, an icon, empty
 * and read flags, an unread count, the newest message time and a forward URL. It can travel as a
 * Parcelable or through Java serialization. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, which differs from declaration order: diplayReadSopt comes before
 * unreadCount.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MessageBoxInfo implements Parcelable, Serializable {
    /**
     * Possible typeId values; nothing in this class checks typeId against them.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_RFQ = 1;
    public static final int TYPE_ATM = 2;
    public static final int TYPE_PROMOTION = 3;
    public static final int TYPE_TRADE_ASSURANCE = 4;

    public int typeId;
    public String typeName;
    public String typeKey;
    public String displayContent;
    public ImageInfo iconImgInfo;
    public boolean isEmpty;
    public boolean empty;
    public int unreadCount;
    public long latestMessageTimestamp;
    public boolean diplayReadSopt;
    public String forwardUrl;

    public static final int FLAG_NEED_SHOW_TRUE = 1;
    public static final int FLAG_NEED_SHOW_FALSE = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.typeKey);
        dest.writeString(this.displayContent);
        // The icon goes through Java serialization inside the parcel and is cast back to ImageInfo
        // on read.
        dest.writeSerializable(this.iconImgInfo);
        // Each boolean is stored as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.isEmpty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.empty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.diplayReadSopt ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeLong(this.latestMessageTimestamp);
        dest.writeString(this.forwardUrl);
    }

    public MessageBoxInfo() {
    }

    protected MessageBoxInfo(Parcel in) {
        this.typeId = in.readInt();
        this.typeName = in.readString();
        this.typeKey = in.readString();
        this.displayContent = in.readString();
        this.iconImgInfo = (ImageInfo) in.readSerializable();
        this.isEmpty = in.readByte() != 0;
        this.empty = in.readByte() != 0;
        this.diplayReadSopt = in.readByte() != 0;
        this.unreadCount = in.readInt();
        this.latestMessageTimestamp = in.readLong();
        this.forwardUrl = in.readString();
    }

    public static final Parcelable.Creator<MessageBoxInfo> CREATOR = new Parcelable.Creator<MessageBoxInfo>() {
        @Override
        public MessageBoxInfo createFromParcel(Parcel source) {
            return new MessageBoxInfo(source);
        }

        @Override
        public MessageBoxInfo[] newArray(int size) {
            return new MessageBoxInfo[size];
        }
    };
}
