// Stand-in for the OpenIM (mobileim) SDK: Conversation, one conversation of the local list, kept in memory
// with its messages, unread count, latest content and time, draft and top flag.
package com.alibaba.mobileim.lib.presenter.conversation;

public class Conversation implements com.alibaba.mobileim.conversation.YWConversation {
    private String mConversationId;
    private com.alibaba.mobileim.conversation.YWConversationType mConversationType = com.alibaba.mobileim.conversation.YWConversationType.P2P;
    private final java.util.List<com.alibaba.mobileim.lib.model.message.Message> mMessages = new java.util.ArrayList<>();
    private int mUnreadCount;
    private boolean mTop;
    private String mLatestContent;
    private long mLatestTime;
    private boolean mMessageTimeVisible = true;
    private com.alibaba.mobileim.conversation.YWConversationDraft mDraft;

    public Conversation() {
    }

    public Conversation(String conversationId, com.alibaba.mobileim.conversation.YWConversationType type) {
        mConversationId = conversationId;
        if (type != null) mConversationType = type;
    }

    public com.alibaba.mobileim.conversation.YWConversationType getConversationType() { return mConversationType; }
    public int getUnreadCount() { return mUnreadCount; }
    public void setUnreadCount(int count) { mUnreadCount = Math.max(0, count); }
    public boolean isTop() { return mTop; }
    public void setTop(boolean top) { mTop = top; }
    public String getLatestContent() { return mLatestContent; }
    public void setLatestContent(String content) { mLatestContent = content; }
    public Long getLatestTimeInMillisecond() { return mLatestTime; }
    public void setLatestTimeInMillisecond(long time) { mLatestTime = time; }
    public boolean isMessageTimeVisible() { return mMessageTimeVisible; }
    public void setMessageTimeVisible(boolean visible) { mMessageTimeVisible = visible; }
    public com.alibaba.mobileim.conversation.YWConversationDraft getConversationDraft() { return mDraft; }

    /** Adds a message to this conversation; it becomes the latest one. */
    public void addMessage(com.alibaba.mobileim.lib.model.message.Message message) {
        if (message == null) return;
        synchronized (mMessages) { mMessages.add(message); }
        mLatestContent = message.getContent();
        mLatestTime = message.getTimeInMillisecond();
    }

    public com.alibaba.mobileim.conversation.YWMessage getLastestMessage() {
        synchronized (mMessages) { return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1); }
    }

    public com.alibaba.mobileim.lib.presenter.account.Account mWxAccount;
    private Object mMessageTimeVisibilityChangeListener;

    /**
     * checkMsgUpdateStatusFromDB and updateToDB have empty bodies, and isNoMoreMessage is always
     * true, so this stub's messages live only in the in-memory list and no older history is ever
     * loaded. The SDK keeps messages in its local database.
     */
    public void checkMsgUpdateStatusFromDB(com.alibaba.mobileim.lib.model.message.Message arg0) {}
    public void deleteAllMessage() {
        synchronized (mMessages) { mMessages.clear(); }
        mLatestContent = null;
    }
    public String getConversationId() { return mConversationId; }
    public String getConversationName() { return mConversationId; }
    public java.util.List<com.alibaba.mobileim.lib.model.message.Message> getMessageList() {
        synchronized (mMessages) { return new java.util.ArrayList<>(mMessages); }
    }
    public boolean isNoMoreMessage() { return true; }
    public boolean isP2PConversation() { return mConversationType == com.alibaba.mobileim.conversation.YWConversationType.P2P; }
    public void reallySendMessage(com.alibaba.mobileim.conversation.YWMessage arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {
        // The message stays in the local list; sending it needs the IM server, which this stand-in has no link to.
        if (arg0 instanceof com.alibaba.mobileim.lib.model.message.Message) addMessage((com.alibaba.mobileim.lib.model.message.Message) arg0);
        if (arg1 != null) arg1.onError(-1, "IM server not connected");
    }
    public void setMessageTimeVisibilityChangeListener(Object arg0) { mMessageTimeVisibilityChangeListener = arg0; }
    public void setMessageTimeVisibilityChangeListener(com.alibaba.mobileim.ui.chathistory.adapter.ChattingHistoryDetailAdapter arg0) {}
    public void updateToDB(com.alibaba.mobileim.lib.model.message.Message arg0) {}
}
