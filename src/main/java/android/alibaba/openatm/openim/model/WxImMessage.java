/*
 * A chat message model holding an id, author, conversation id, content element, send time and
 * local flag, optionally backed by the SDK's YWMessage. Send and read status follow one rule. A
 * value set through setSendStatus or setReadStatus wins. Otherwise the status is mapped from the
 * attached YWMessage, and with no YWMessage it falls back to _SEND_NONE or _UNKNOWN. The YWMessage
 * constructor copies the id, content, subtype and time but does not attach the YWMessage itself,
 * so status mapping also needs setYWMessage. Parceling carries the id, author, conversation id,
 * element and time.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.conversation.YWMessage;

public class WxImMessage implements ImMessage {

    ImMessageElement mImMessageElement;
    ImUser mAuthor;
    String mConversationId;
    /**
     * Null means not set, so the getters derive the status from mYWMessage instead.
     */
    SendStatus mSendStatus = null;
    ReadStatus mReadStatus = null;
    String mId;
    YWMessage mYWMessage;
    long mSendTime;
    boolean mLocalMsg;

    public WxImMessage() {
    }

    public WxImMessage(YWMessage message) {
        // A null message leaves an empty message with every field at its default.
        if (message == null) {
            return;
        }
        this.mId = String.valueOf(message.getMsgId());
        // The content and subtype go into a new AtmMessageElement, and the SDK subtype is handed
        // to setType unchanged.
        this.mImMessageElement = new AtmMessageElement(message.getContent())
                .setType(message.getSubType());
        this.mSendTime = message.getTimeInMillisecond();
    }

    @Override
    public ImMessageElement getMessageElement() {
        return this.mImMessageElement;
    }

    @Override
    public ImUser getAuthor() {
        return this.mAuthor;
    }

    @Override
    public String getConversationId() {
        return this.mConversationId;
    }

    @Override
    public long getSendTimeInMillisecond() {
        return this.mSendTime;
    }

    @Override
    public SendStatus getSendStatus() {
        if (mSendStatus != null) {
            return this.mSendStatus;
        } else {
            if (this.mYWMessage == null) {
                return SendStatus._SEND_NONE;
            }
            // Maps the SDK send state: for example, sending gives _SEND_ING, sended gives
            // _SEND_SUCCESS and readed gives _READED. Any state not listed gives _SEND_NONE.
            switch (this.mYWMessage.getHasSend()) {
                case init:
                    return SendStatus._SEND_NONE;
                case sending:
                    return SendStatus._SEND_ING;
                case sended:
                    return SendStatus._SEND_SUCCESS;
                case received:
                    return SendStatus._RECEIVED;
                case readed:
                    return SendStatus._READED;
                case failed:
                    return SendStatus._SEND_FAILED;
                default:
                    return SendStatus._SEND_NONE;

            }
        }
    }

    @Override
    public String getClientId() {
        // Always null: this model keeps no client id.
        return null;
    }

    @Override
    public String getId() {
        return mId;
    }


    @Override
    public String getCacheId() {
        // Same value as getId.
        return mId;
    }

    public void setSendTime(long time) {
        this.mSendTime = time;
    }

    @Override
    public WxImMessage setId(String id) {
        this.mId = id;
        return this;
    }

    public WxImMessage setAuthor(ImUser author) {
        this.mAuthor = author;
        return this;
    }

    public WxImMessage setConversationId(String conversationId) {
        this.mConversationId = conversationId;
        return this;
    }

    public WxImMessage setImMessageElement(ImMessageElement imMessageElement) {
        this.mImMessageElement = imMessageElement;
        return this;
    }

    @Override
    public void setSendStatus(SendStatus sendStatus) {
        this.mSendStatus = sendStatus;
    }

    @Override
    public ReadStatus getReadStatus() {
        if (mReadStatus != null) {
            return this.mReadStatus;
        } else {
            if (this.mYWMessage == null) {
                return ReadStatus._UNKNOWN;
            }

            // The SDK read status is an int: 0 maps to _UNREAD, 1 to _READ, and 2 or any other
            // value to _UNKNOWN.
            switch (this.mYWMessage.getMsgReadStatus()) {
                case 0:
                    return ReadStatus._UNREAD;
                case 1:
                    return ReadStatus._READ;
                case 2:
                default:
                    return ReadStatus._UNKNOWN;
            }
        }
    }

    @Override
    public void setReadStatus(ReadStatus readStatus) {
        this.mReadStatus = readStatus;
    }

    public YWMessage getYWMessage() {
        return mYWMessage;
    }

    public void setYWMessage(YWMessage ywMessage) {
        this.mYWMessage = ywMessage;
    }

    @Override
    public boolean isLocalMsg() {
        return mLocalMsg;
    }

    @Override
    public void setLocalMsg(boolean localMsg) {
        this.mLocalMsg = localMsg;
    }

    public static final Parcelable.Creator<WxImMessage> CREATOR = new Parcelable.Creator<WxImMessage>() {
        @Override
        public WxImMessage createFromParcel(Parcel in) {
            return new WxImMessage(in);
        }

        @Override
        public WxImMessage[] newArray(int size) {
            return new WxImMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. The status overrides, the YWMessage and the
        // local flag are not written. After unparceling, the statuses therefore fall back to
        // _SEND_NONE and _UNKNOWN, and isLocalMsg returns false.
        dest.writeString(this.mId);
        dest.writeParcelable(this.mAuthor, flags);
        dest.writeString(this.mConversationId);
        dest.writeParcelable(this.mImMessageElement, flags);
        dest.writeLong(this.mSendTime);
    }

    protected WxImMessage(Parcel in) {
        this.mId = in.readString();
        this.mAuthor = in.readParcelable(ImUser.class.getClassLoader());
        this.mConversationId = in.readString();
        this.mImMessageElement = in.readParcelable(ImMessageElement.class.getClassLoader());
        this.mSendTime = in.readLong();
    }
}
