/*
 * Wraps the data a conversation list shows for one conversation: latest message, peer user, unread
 * count, pin state, type, and last message time and text. Each field is a plain value set from
 * outside through its setter. The draft is the exception: getDraftContent reads it live from the
 * wrapped YWConversation, so it returns null until setYWConversation has been called.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.os.Parcel;

import com.alibaba.mobileim.conversation.YWConversation;

public class WxImConversation implements ImConversation {

    YWConversation mYWConversation;
    ImMessage mLastestMessage;
    ImUser mImUser;
    int mUnreadCount;
    String mId;
    /**
     * Unpinned until setTop is called.
     */
    boolean mTop = false;
    ImConversationType mConversationType;
    private long mLastMsgTime;
    private String mLastMsgContent;

    public WxImConversation() {
    }

    @Override
    public ImMessage getLatestMessage() {
        return this.mLastestMessage;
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

    @Override
    public ImConversationType getConversationType() {
        return this.mConversationType;
    }

    @Override
    public String getDraftContent() {
        // The conversation and its draft may each be missing, and either case returns null instead
        // of throwing.
        if (mYWConversation != null && mYWConversation.getConversationDraft() != null) {
            return mYWConversation.getConversationDraft().getContent();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Object setId(String id) {
        this.mId = id;
        // Returns this conversation, typed as Object by the interface.
        return this;
    }

    public void setYWConversation(YWConversation ywConversation) {
        this.mYWConversation = ywConversation;
    }

    public void setLastestMessage(ImMessage lastestMessage) {
        this.mLastestMessage = lastestMessage;
    }

    public void setImUser(ImUser imUser) {
        this.mImUser = imUser;
    }

    public void setUnreadCount(int count) {
        this.mUnreadCount = count;
    }

    public void setTop(boolean top) {
        this.mTop = top;
    }

    public void setConversationType(ImConversationType conversationType) {
        this.mConversationType = conversationType;
    }

    /**
     * A plain stored value; nothing here derives it from the latest message.
     */
    public long getLastMsgTime() {
        return mLastMsgTime;
    }

    public void setLastMsgTime(long mLastMsgTime) {
        this.mLastMsgTime = mLastMsgTime;
    }

    public String getLastMsgContent() {
        return mLastMsgContent;
    }

    public void setLastMsgContent(String mLastMsgContent) {
        this.mLastMsgContent = mLastMsgContent;
    }
}
