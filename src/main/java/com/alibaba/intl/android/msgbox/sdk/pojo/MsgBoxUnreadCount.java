/*
 * Holds the unread count, latest message text and latest message time for one message group, and
 * can be passed through an Android Parcel.
 */
package com.alibaba.intl.android.msgbox.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息盒子组消息未读数统计
 */
public class MsgBoxUnreadCount implements Parcelable {
    public String messageGroupKey;
    public int unReadMessageNumber;
    public String lastestMsgContent;
    public long latestMsgTime;

    public MsgBoxUnreadCount() {
    }

    // For Parcel
    public MsgBoxUnreadCount(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; changing or adding a field
        // means changing both methods together.
        messageGroupKey = in.readString();
        unReadMessageNumber = in.readInt();
        lastestMsgContent = in.readString();
        latestMsgTime = in.readLong();
    }

    public static final Creator<MsgBoxUnreadCount> CREATOR = new Creator<MsgBoxUnreadCount>() {
        @Override
        public MsgBoxUnreadCount createFromParcel(Parcel in) {
            return new MsgBoxUnreadCount(in);
        }

        @Override
        public MsgBoxUnreadCount[] newArray(int size) {
            return new MsgBoxUnreadCount[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageGroupKey);
        dest.writeInt(unReadMessageNumber);
        dest.writeString(lastestMsgContent);
        dest.writeLong(latestMsgTime);
    }

}
