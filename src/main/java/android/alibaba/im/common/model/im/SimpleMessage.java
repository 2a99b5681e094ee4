/*
 * Implements ImMessage as a plain holder. The id, conversation, author, message element and send
 * time are set from outside and read back as given. Send and read status start at _SEND_NONE and
 * _UNKNOWN and change only through their setters. The message always reports itself as local, and
 * its client id is always null.
 */
package android.alibaba.im.common.model.im;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.os.Parcel;

@Deprecated
public class SimpleMessage implements ImMessage {

    private String mId;
    private String mConversationId;
    private ImUser mAuthor;
    private ImMessageElement mImMessageElement;
    private SendStatus mSendStatus = SendStatus._SEND_NONE;
    private ReadStatus mReadStatus = ReadStatus._UNKNOWN;
    private long mSendTime;

    @Override
    public String getId() {
        return mId;
    }

    /**
     * The cache id is the same value as the id, so both change together through setId.
     */
    @Override
    public String getCacheId() {
        return mId;
    }

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public SimpleMessage setId(String id) {
        mId = id;
        return this;
    }

    @Override
    public ImUser getAuthor() {
        return mAuthor;
    }

    public void setAuthor(ImUser author) {
        mAuthor = author;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public long getSendTimeInMillisecond() {
        return mSendTime;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public ImMessageElement getMessageElement() {
        return mImMessageElement;
    }

    public void setImMessageElement(ImMessageElement imMessageElement) {
        mImMessageElement = imMessageElement;
    }

    public void setSendTime(long imSendTime) {
        mSendTime = imSendTime;
    }

    @Override
    public SendStatus getSendStatus() {
        return mSendStatus;
    }

    @Override
    public void setSendStatus(SendStatus sendStatus) {
        mSendStatus = sendStatus;
    }

    @Override
    public ReadStatus getReadStatus() {
        return mReadStatus;
    }

    @Override
    public void setReadStatus(ReadStatus readStatus) {
        mReadStatus = readStatus;
    }

    @Override
    public boolean isLocalMsg() {
        return true;
    }

    @Override
    public void setLocalMsg(boolean isLocalMsg) {
        // ignore.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
