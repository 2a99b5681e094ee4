package com.alibaba.im.common.model.im;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Which message a chat opens at when it is opened from a search result: the message's id and send
 * time (milliseconds).
 */
public class ChatSearchArgs implements Parcelable {

    private final String msgId;
    private final long msgTime;

    public ChatSearchArgs(String msgId, long msgTime) {
        this.msgId = msgId;
        this.msgTime = msgTime;
    }

    protected ChatSearchArgs(Parcel in) {
        msgId = in.readString();
        msgTime = in.readLong();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * Whether the arguments name a message: a message id or a send time above 0.
     */
    public static boolean isValid(@Nullable ChatSearchArgs args) {
        return args != null && (!TextUtils.isEmpty(args.msgId) || args.msgTime > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeLong(msgTime);
    }

    public static final Creator<ChatSearchArgs> CREATOR = new Creator<ChatSearchArgs>() {
        @Override
        public ChatSearchArgs createFromParcel(Parcel in) {
            return new ChatSearchArgs(in);
        }

        @Override
        public ChatSearchArgs[] newArray(int size) {
            return new ChatSearchArgs[size];
        }
    };
}
