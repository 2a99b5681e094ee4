/*
 * Message view model that bridges an SDK Message to the IM interface: it holds identifiers,
 * author, conversation id, send time and the payload element, plus the raw Message and a
 * SendMessageModel. Send and read status are derived from the attached Message on first request
 * and then cached, with send status re-derived while it is failed or sending. setMessage backfills
 * missing message and client ids from the SDK code, and checkSameMessage matches an SDK MsgCode
 * against those ids. Only the ids, author, conversation id, element and send time cross a Parcel.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

public class PaasImMessage implements ImMessage {


  private String    mMessageId;
  private String    mClientId;

  private ImUser    mAuthor;

  private String    mConversationId;

  private long      mSendTime;

  /**
   * Null means not yet known; the status getters fill these lazily from mMessage.
   */
  private ImMessage.ReadStatus mReadStatus = null;

  private ImMessage.SendStatus mSendStatus = null;

  private ImMessageElement mImMessageElement;

  private Message          mMessage;

  private SendMessageModel mSendMessageModel;

  /**
   * 是否本地消息
   */
  private boolean mLocalMsg;

  public PaasImMessage() {

  }

  @Override
  public ImMessageElement getMessageElement() {
    return mImMessageElement;
  }

  @Override
  public ImUser getAuthor() {
    return mAuthor;
  }


  @Override
  public String getConversationId() {
    return mConversationId;
  }

  @Override
  public long getSendTimeInMillisecond() {
    return mSendTime;
  }


  @Override
  public void setSendStatus(ImMessage.SendStatus sendStatus) {
    mSendStatus = sendStatus;
  }

  /**
   * A cached success or none is returned as is, while a cached failed or sending is re-read from
   * mMessage on each call, so later changes in the Message's status show up. With no cache and no
   * Message the result is NONE and nothing is cached, so a Message attached later still takes
   * effect.
   */
  @Override
  public ImMessage.SendStatus getSendStatus() {
    if (mSendStatus != null) {
      if (mSendStatus == SendStatus._SEND_FAILED || mSendStatus == SendStatus._SEND_ING) {
        if (mMessage != null) {
          mSendStatus = getSendStatusFromMessage(mMessage);
        }
      }
      return mSendStatus;
    }
    if (mMessage == null) {
      return SendStatus._SEND_NONE;
    }
    mSendStatus = getSendStatusFromMessage(mMessage);
    return mSendStatus;
  }

  /**
   * Status codes: 11 gives sending; 0, 1 and 2 give success; 13 gives failed; any other code, for
   * example 5, or a null message gives NONE.
   */
  public static SendStatus getSendStatusFromMessage(Message message) {
    if (message == null) {
      return SendStatus._SEND_NONE;
    }

    SendStatus sendStatus;
    switch (message.getStatus()) {
      case 11:
        sendStatus = SendStatus._SEND_ING;
        break;
      case 0:
      case 1:
      case 2:
        sendStatus = SendStatus._SEND_SUCCESS;
        break;
      case 13:
        sendStatus = SendStatus._SEND_FAILED;
        break;
      default:
        sendStatus = SendStatus._SEND_NONE;
        break;
    }

    return sendStatus;
  }


  @Override
  public String getId() {
    return mMessageId;
  }

  public void setSendTime(long time) {
    mSendTime = time;
  }

  @Override
  public PaasImMessage setId(String id) {
    mMessageId = id;
    return this;
  }

  public PaasImMessage setClientId(String clientId) {
    mClientId = clientId;
    return this;
  }

  @Override
  public String getClientId() {
    return mClientId;
  }

  /**
   * The cache key is the client id, not the server message id.
   */
  @Override
  public String getCacheId() {
    return mClientId;
  }

  public PaasImMessage setAuthor(ImUser author) {
    mAuthor = author;
    return this;
  }

  public PaasImMessage setConversationId(String conversationId) {
    mConversationId = conversationId;
    return this;
  }

  public PaasImMessage setImMessageElement(ImMessageElement imMessageElement) {
    mImMessageElement = imMessageElement;
    return this;
  }


  /**
   * An unread count above zero gives UNREAD, and zero or less gives READ; without receiver state
   * the result is UNKNOWN.
   */
  public static ReadStatus getReadStatusFromMessage(Message message) {
    if (message == null) {
      return ReadStatus._UNKNOWN;
    }
    ReadStatus readStatus;
    MessageReceiverState receiverState = message.getReceiverState();
    if (receiverState != null) {
      if (receiverState.getUnread().getCount() > 0) {
        readStatus = ReadStatus._UNREAD;
      } else {
        readStatus = ReadStatus._READ;
      }
    } else {
      //没有未读数信息，状态未知
      readStatus = ReadStatus._UNKNOWN;
    }

    return readStatus;
  }

  /**
   * Unlike send status, a derived read status is cached and never refreshed from mMessage;
   * setReadStatus(null) clears it so the next call derives it again.
   */
  @Override
  public ImMessage.ReadStatus getReadStatus() {
    if (mReadStatus != null) {
      return mReadStatus;
    }
    if (mMessage == null) {
      return ReadStatus._UNKNOWN;
    }
    mReadStatus = getReadStatusFromMessage(mMessage);
    return mReadStatus;
  }

  @Override
  public void setReadStatus(ImMessage.ReadStatus readStatus) {
    mReadStatus = readStatus;
  }

  public Message getMessage() {
    return mMessage;
  }

  /**
   * Fills the message id and client id from the Message's code only where they are still empty, so
   * ids set earlier are kept; a null message or code leaves them unchanged.
   */
  public void setMessage(Message message) {
    mMessage = message;
    if (message != null && message.getCode() != null) {
      if (TextUtils.isEmpty(mMessageId)) {
        mMessageId = message.getCode().getMessageId();
      }
      if (TextUtils.isEmpty(mClientId)) {
        mClientId = message.getCode().getClientId();
      }
    }
  }

  public SendMessageModel getSendMessageModel() {
    return mSendMessageModel;
  }

  public void setSendMessageModel(SendMessageModel sendMessageModel) {
    mSendMessageModel = sendMessageModel;
  }

  @Override
  public boolean isLocalMsg() {
    return mLocalMsg;
  }

  /**
   * Marks the SendMessageModel local only when one is already set and the flag is true; passing
   * false leaves the model untouched, so set the model before calling this.
   */
  @Override
  public void setLocalMsg(boolean localMsg) {
    mLocalMsg = localMsg;
    if (mSendMessageModel != null && localMsg) {
      NewMessageExtUtil.setLocal(mSendMessageModel, true);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The status caches, raw Message, SendMessageModel and local flag are not in the parcel, so a
   * restored message reports NONE send status and UNKNOWN read status until a Message is attached.
   */
  protected PaasImMessage(Parcel in) {
    mMessageId = in.readString();
    mClientId = in.readString();
    mAuthor = in.readParcelable(ImUser.class.getClassLoader());
    mConversationId = in.readString();
    mImMessageElement = in.readParcelable(ImMessageElement.class.getClassLoader());
    mSendTime = in.readLong();
  }



  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mMessageId);
    dest.writeString(mClientId);
    dest.writeParcelable(mAuthor, flags);
    dest.writeString(mConversationId);
    dest.writeParcelable(mImMessageElement, flags);
    dest.writeLong(mSendTime);
  }

  /**
   * Equal non-empty message ids always match. If either message id is empty, the client ids
   * decide: they match when both are empty, or when they are equal and non-empty. Example: message
   * ids "a" and "b" with equal client ids give false, because both message ids are set.
   */
  public boolean checkSameMessage(MsgCode msgCode) {
    if (msgCode == null) {
      return false;
    }
    boolean isSameMessage = false;
    if (TextUtils.isEmpty(mMessageId) || TextUtils.isEmpty(msgCode.getMessageId())) {
      if (TextUtils.isEmpty(mClientId) && TextUtils.isEmpty(msgCode.getClientId())) {
        isSameMessage = true;
      } else if (!TextUtils.isEmpty(mClientId) && mClientId.equals(msgCode.getClientId())) {
        isSameMessage = true;
      }
    }
    if (!TextUtils.isEmpty(mMessageId) && mMessageId.equals(msgCode.getMessageId())) {
      isSameMessage = true;
    }
    return isSameMessage;
  }


  public static final Parcelable.Creator<PaasImMessage> CREATOR = new Creator<PaasImMessage>() {
    @Override
    public PaasImMessage createFromParcel(Parcel in) {
      return new PaasImMessage(in);
    }

    @Override
    public PaasImMessage[] newArray(int size) {
      return new PaasImMessage[size];
    }
  };
}
