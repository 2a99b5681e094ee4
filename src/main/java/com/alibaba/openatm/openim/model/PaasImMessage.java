/*
 * Adapts SDK message objects to the app's ImMessage model. It holds an AIMMessage along with
 * optional send and forward requests, and keeps its own ids, author, conversation id, element,
 * send time and recall data in fields set through chained setters. Read and send statuses are
 * derived from the AIMMessage on demand and cached, and explicit setters override them; self read
 * status is read fresh unless it was set. Only the app-level fields go into a parcel; the SDK
 * objects, the local flag and the statuses do not.
 */
package com.alibaba.openatm.openim.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendForwardMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.fastjson.annotation.JSONField;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaasImMessage implements ImMessage {
    /**
     * Send request that setLocalMsg marks as local, so it must be set before setLocalMsg for the
     * marker to be added.
     */
    private AIMMsgSendMessage mSendMessage;
    private AIMMsgSendForwardMessage mSendForwardMessage;
    /**
     * Backing SDK message for statuses, receivers, local ext, original data and msg type; while it
     * is null those getters return defaults or null.
     */
    private AIMMessage mMessage;
    private String mMessageId;
    private String mClientId;
    private ImUser mAuthor;
    private String mConversationId;
    private ImMessageElement mImMessageElement;
    private long mSendTime;
    private boolean mLocalMsg;
    /**
     * Null means not resolved yet; getSendStatus fills it from mMessage on first use.
     */
    private SendStatus mSendStatus = null;
    private ReadStatus mReadStatus = null;
    /**
     * Only ever set explicitly; while it is null, getSelfReadStatus reads mMessage on every call.
     */
    private ReadStatus mSelfReadStatus = null;
    /**
     * Becomes true only through setRecallType or when read from a parcel.
     */
    private boolean mIsRecall = false;
    private int mRecallType = 0;

    @NonNull
    public static ReadStatus getReadStatusFromMessage(AIMMessage message) {
        ReadStatus readStatus = ReadStatus._UNKNOWN;
        if(message == null) {
            return readStatus;
        }
        if (message.getUnreadCount() == 0) {
            readStatus = ReadStatus._READ;
        } else {
            readStatus = ReadStatus._UNREAD;
        }
        return readStatus;
    }

    /**
     * Maps the AIM send status to SendStatus; any other status maps to _SEND_NONE.
     */
    @NonNull
    public static SendStatus getSendStatusFromMessage(AIMMessage message) {
        if(message == null) {
            return SendStatus._SEND_NONE;
        }
        switch (message.getStatus()) {
            case SEND_STATUS_SENDING:
                return SendStatus._SEND_ING;
            case SEND_STATUS_SENT_SUCCESS:
                return SendStatus._SEND_SUCCESS;
            case SEND_STATUS_SEND_FAIL:
                return SendStatus._SEND_FAILED;
            default:
                return SendStatus._SEND_NONE;
        }
    }

    /**
     * Matches by server message id when both sides have one, whatever the client ids: m1 and m1
     * match, m1 and m2 do not. If either message id is empty, it falls back to client ids: two
     * empty client ids count as the same, otherwise this message's client id must be non-empty and
     * equal to the given one. Every other case returns false.
     */
    public boolean checkSameMessage(String clientId, String messageId) {
        // 双方messageId都不为空
        if(!TextUtils.isEmpty(mMessageId) && !TextUtils.isEmpty(messageId)) {
            if(mMessageId.equals(messageId))
                return true;
        }
        // 任一方messageId为空，双方clientId都为空视为相同
        else if(TextUtils.isEmpty(mClientId) && TextUtils.isEmpty(clientId)) {
            return true;
        }
        // 任一方messageId为空，判断clientId是否相等
        else if(!TextUtils.isEmpty(mClientId)) {
            if(mClientId.equals(clientId))
                return true;
        }
        if(!TextUtils.isEmpty(mMessageId)) {
            return mMessageId.equals(messageId);
        }
        return false;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public Map<String, String> getLocalExt() {
        if(mMessage != null) {
            return mMessage.getLocalExtension();
        }
        return null;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public Map<String, Object> getOriginalData() {
        if(mMessage == null) return null;
        return PaasMessageUtils.getOriginalData(mMessage);
    }

    @Override
    @NonNull
    public ReadStatus getReadStatus() {
        // A value from setReadStatus or an earlier derivation wins; the derived value is cached,
        // so later unread-count changes in mMessage are not reflected.
        if(mReadStatus != null) {
            return mReadStatus;
        }
        if(mMessage == null) {
            return ReadStatus._UNKNOWN;
        }
        mReadStatus = getReadStatusFromMessage(mMessage);
        return mReadStatus;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public List<String> getReceiversId() {
        if(mMessage != null) {
            // Builds a new list of receiver uids in SDK order; returns null when there is no
            // backing message.
            List<String> receivers = new ArrayList<>();
            List<DPSUserId> paasReceivers = mMessage.getReceivers();
            for(DPSUserId paasReceiver : paasReceivers) {
                receivers.add(paasReceiver.getUid());
            }
            return receivers;
        }
        return null;
    }

    @NonNull
    @Override
    public ReadStatus getSelfReadStatus() {
        if(mSelfReadStatus != null) {
            return mSelfReadStatus;
        }
        if(mMessage == null) {
            return ReadStatus._UNKNOWN;
        }
        // Not cached: every call reads the SDK read flag again.
        return mMessage.getIsRead() ? ReadStatus._READ : ReadStatus._UNREAD;
    }

    @Override
    @NonNull
    public SendStatus getSendStatus() {
        if (mSendStatus != null) {
            // Failed and sending are re-derived on every call while a backing message exists, so a
            // failing or pending send can later report success; success and none stay as cached.
            // Example: after setSendStatus(_SEND_ING), if the SDK reports SENT_SUCCESS this
            // returns _SEND_SUCCESS and keeps it.
            if(mSendStatus == SendStatus._SEND_FAILED || mSendStatus == SendStatus._SEND_ING) {
                if(mMessage != null) mSendStatus = getSendStatusFromMessage(mMessage);
            }
            return mSendStatus;
        }
        if(mMessage == null) {
            return SendStatus._SEND_NONE;
        }
        mSendStatus = getSendStatusFromMessage(mMessage);
        return mSendStatus;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override
    public String getSenderId() {
        // The sender id is the author's ali id, or null when there is no author.
        return mAuthor != null ? mAuthor.getAliId() : null;
    }

    //////////////////////////////////////////////
    // setter
    //////////////////////////////////////////////
    @Override
    public void setLocalMsg(boolean localMsg) {
        mLocalMsg = localMsg;
        // Only a true flag with an existing send request adds the marker; passing false later
        // leaves an earlier marker in place.
        if(mSendMessage != null && isLocalMsg()) {
            if(mSendMessage.localExtension == null) mSendMessage.localExtension = new HashMap<>();
            mSendMessage.localExtension.put("isLocal", "true");
        }
    }

    public void setMessage(AIMMessage message) {
        this.mMessage = message;
        // Ids are copied from the SDK message only when it has a conversation id, and only into
        // ids still empty, so ids set earlier through setId or setClientId take precedence.
        if(mMessage != null && mMessage.getCid() != null) {
            if (TextUtils.isEmpty(mMessageId)) mMessageId = mMessage.getMid();
            if (TextUtils.isEmpty(mClientId)) mClientId = mMessage.getLocalid();
        }
    }

    @Override
    public void setReadStatus(ReadStatus readStatus) {
        mReadStatus = readStatus;
    }

    public void setRecallType(int recallType) {
        // Any call marks the message recalled, even type 0, which is also the default type.
        mRecallType = recallType;
        mIsRecall = true;
    }

    @Override
    public void setSelfReadStatus(ReadStatus readStatus) {
        mSelfReadStatus = readStatus;
    }

    public void setSendForwardMessage(AIMMsgSendForwardMessage sendForwardMessage) {
        this.mSendForwardMessage = sendForwardMessage;
    }

    public void setSendMessage(AIMMsgSendMessage sendMessage) {
        this.mSendMessage = sendMessage;
    }

    @Override
    public void setSendStatus(SendStatus status) {
        mSendStatus = status;
    }

    public void setSendTimeInMillisecond(long sendTime) {
        this.mSendTime = sendTime;
    }

    @Override
    public PaasImMessage setId(String id) {
        this.mMessageId = id;
        return this;
    }

    public PaasImMessage setClientId(String localId) {
        this.mClientId = localId;
        return this;
    }

    public PaasImMessage setAuthor(ImUser author) {
        this.mAuthor = author;
        return this;
    }

    public PaasImMessage setMessageElement(ImMessageElement messageElement) {
        this.mImMessageElement = messageElement;
        return this;
    }

    public PaasImMessage setConversationId(String conversationId) {
        this.mConversationId = conversationId;
        return this;
    }
    //////////////////////////////////////////////
    // IO with parcel
    //////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor. Because the SDK objects and cached
        // statuses are not written, an unparceled copy reports _UNKNOWN read states and _SEND_NONE
        // until setters or setMessage supply more.
        dest.writeString(this.mMessageId);
        dest.writeString(this.mClientId);
        dest.writeParcelable(this.mAuthor, flags);
        dest.writeString(this.mConversationId);
        dest.writeParcelable(this.mImMessageElement, flags);
        dest.writeLong(this.mSendTime);
        // The recall flag is written as an int, 1 or 0.
        dest.writeInt(mIsRecall ? 1 : 0);
        dest.writeInt(mRecallType);
    }

    public PaasImMessage() {
    }

    public PaasImMessage(Parcel in) {
        // Reads fields in write order, using the ImUser and ImMessageElement class loaders to
        // resolve the concrete parcelable types.
        this.mMessageId = in.readString();
        this.mClientId = in.readString();
        this.mAuthor = in.readParcelable(ImUser.class.getClassLoader());
        this.mConversationId = in.readString();
        this.mImMessageElement = in.readParcelable(ImMessageElement.class.getClassLoader());
        this.mSendTime = in.readLong();
        mIsRecall = in.readInt() != 0;
        mRecallType = in.readInt();
    }

    public static final Parcelable.Creator<PaasImMessage> CREATOR = new Parcelable.Creator<PaasImMessage>() {
        @Override
        public PaasImMessage createFromParcel(Parcel source) {
            return new PaasImMessage(source);
        }

        @Override
        public PaasImMessage[] newArray(int size) {
            return new PaasImMessage[size];
        }
    };

    @Nullable
    public AIMMessage getMessage() {
        return mMessage;
    }

    @Nullable
    public AIMMsgSendMessage getSendMessage() {
        return mSendMessage;
    }

    @Nullable
    public AIMMsgSendForwardMessage getSendForwardMessage() {
        return mSendForwardMessage;
    }

    @Override
    public String getId() {
        return mMessageId;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    @Override
    public String getCacheId() {
        // The cache id is the client id, the same value getClientId returns.
        return this.mClientId;
    }

    @Override
    public long getSendTimeInMillisecond() {
        return mSendTime;
    }

    @Override
    public ImUser getAuthor() {
        return mAuthor;
    }

    @Override
    public boolean isLocalMsg() {
        return mLocalMsg;
    }

    @Override
    public ImMessageElement getMessageElement() {
        return mImMessageElement;
    }

    @JSONField(deserialize = false, serialize = false)
    @Override public int getMsgType() {
        return PaasMessageUtils.getPaasMsgType(mMessage);
    }

    @Override
    public boolean isRecall() {
        return mIsRecall;
    }

    @Override
    public int getRecallType() {
        return mRecallType;
    }
}
