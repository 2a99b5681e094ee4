/*
 * Conversation view model for the IM layer: it keeps the latest message, peer user, unread count,
 * top flag, id and type set by callers, and wraps an SDK Conversation from which the draft text is
 * read on demand. It is filled through setters, and no getter computes anything beyond the type
 * fallback and the draft lookup.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.os.Parcel;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public class PaasConversation implements ImConversation {
  private ImMessage         mLastMessage;
  private ImUser            mImUser;
  private int               mUnreadCount;
  private boolean           mTop = false;
  private Conversation      mConversation;
  private String            mId;
  private ImConversationType mConversationType;

  public PaasConversation() {
    mConversationType = ImConversationType.P2P;
  }

  @Override
  public ImMessage getLatestMessage() {
    return mLastMessage;
  }

  @Override
  public ImUser getUser() {
    return mImUser;
  }

  @Override
  public int getUnreadNum() {
    return mUnreadCount;
  }

  @Override
  public boolean isTop() {
    return mTop;
  }


  /**
   * Falls back to P2P if setConversationType was given null; the constructor also starts the type
   * at P2P.
   */
  @Override
  public ImConversationType getConversationType() {
    return mConversationType == null ? ImConversationType.P2P : mConversationType;
  }

  /**
   * Reads the draft from the wrapped SDK conversation's content, returning null when either the
   * conversation or its content is missing.
   */
  @Override
  public String getDraftContent() {
    if (mConversation != null && mConversation.getConversationContent() != null) {
      return mConversation.getConversationContent().getDraft();
    }
    return null;
  }

  @Override
  public String getId() {
    return mId;
  }

  /**
   * Returns this typed as Object, so chained calls need a cast.
   */
  @Override
  public Object setId(String id) {
    this.mId = id;
    return this;
  }

  public void setConversation(Conversation conversation) {
    mConversation = conversation;
  }

  public Conversation getConversation() {
    return mConversation;
  }

  public void setLastMessage(ImMessage lastMessage) {
    mLastMessage = lastMessage;
  }

  public void setImUser(ImUser imUser) {
    mImUser = imUser;
  }

  public void setUnreadCount(int unreadCount) {
    mUnreadCount = unreadCount;
  }

  public void setTop(boolean top) {
    mTop = top;
  }

  public void setConversationType(ImConversationType conversationType) {
    mConversationType = conversationType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

}
