// Stand-in for the OpenIM (mobileim) SDK: YWConversationManager, the account's conversation list kept on the
// device (in memory): conversations by id, their unread counts, the top flag, and the listeners that the
// screens register to hear of changes. Nothing is fetched from the IM server.
package com.alibaba.mobileim.conversation;

public class YWConversationManager implements com.alibaba.mobileim.conversation.IYWConversationService {
    protected final java.util.Map<String, com.alibaba.mobileim.conversation.YWConversation> mConversations = new java.util.LinkedHashMap<>();
    protected final java.util.List<com.alibaba.mobileim.conversation.IYWConversationListener> mConversationListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    protected final java.util.List<com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener> mUnreadListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Push listeners are only kept and removed here; nothing ever calls them, while the OpenIM SDK
     * calls them as new messages come in from the server.
     */
    protected final java.util.List<Object> mPushListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final YWConversationCreater mCreater = new YWConversationCreater(this);

    /** Puts a conversation in the list (or replaces the one with its id) and tells the listeners. */
    public void putConversation(com.alibaba.mobileim.conversation.YWConversation conversation) {
        if (conversation == null || conversation.getConversationId() == null) {
            return;
        }
        synchronized (mConversations) {
            mConversations.put(conversation.getConversationId(), conversation);
        }
        notifyConversationChanged();
    }

    /** Tells the conversation listeners and the unread-count listeners that the list changed. */
    public void notifyConversationChanged() {
        for (com.alibaba.mobileim.conversation.IYWConversationListener l : mConversationListeners) {
            l.onItemUpdated();
        }
        for (com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener l : mUnreadListeners) {
            l.onUnreadChange();
        }
    }

    public void addConversationListener(com.alibaba.mobileim.conversation.IYWConversationListener arg0) {
        if (arg0 != null && !mConversationListeners.contains(arg0)) mConversationListeners.add(arg0);
    }
    public void addP2PPushListener(Object arg0) {
        if (arg0 != null && !mPushListeners.contains(arg0)) mPushListeners.add(arg0);
    }
    public void addPushListener(Object arg0) {
        if (arg0 != null && !mPushListeners.contains(arg0)) mPushListeners.add(arg0);
    }
    public void addTotalUnreadChangeListener(com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener arg0) {
        if (arg0 != null && !mUnreadListeners.contains(arg0)) mUnreadListeners.add(arg0);
    }
    public void deleteAllConversation() {
        synchronized (mConversations) { mConversations.clear(); }
        notifyConversationChanged();
    }
    public void deleteConversation(com.alibaba.mobileim.conversation.YWConversation conversation) {
        if (conversation == null) return;
        synchronized (mConversations) { mConversations.remove(conversation.getConversationId()); }
        notifyConversationChanged();
    }
    public void deleteConversation(java.util.List<com.alibaba.mobileim.conversation.YWConversation> conversations) {
        if (conversations == null) return;
        synchronized (mConversations) {
            for (com.alibaba.mobileim.conversation.YWConversation c : conversations) {
                if (c != null) mConversations.remove(c.getConversationId());
            }
        }
        notifyConversationChanged();
    }
    public void forwardMsgToContact(com.alibaba.mobileim.contact.IYWContact arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {
        // Forwarding goes through the IM server, which this stand-in has no link to.
        if (arg2 != null) arg2.onError(-1, "IM server not connected");
    }
    public int getAllUnreadCount() {
        int n = 0;
        for (com.alibaba.mobileim.conversation.YWConversation c : getConversationList()) n += c.getUnreadCount();
        return n;
    }
    public com.alibaba.mobileim.conversation.YWConversation getConversation(Long arg0) {
        return arg0 == null ? null : getConversation(arg0.longValue());
    }
    public com.alibaba.mobileim.conversation.YWConversation getConversation(long arg0) {
        return getConversationByConversationId(YWConversationCreater.TRIBE_PREFIX + arg0);
    }
    /** The conversation with this conversation id; null when there is none. */
    public com.alibaba.mobileim.conversation.YWConversation getConversation(String conversationId) {
        return getConversationByConversationId(conversationId);
    }
    public com.alibaba.mobileim.conversation.YWConversation getConversationByConversationId(String arg0) {
        synchronized (mConversations) { return arg0 == null ? null : mConversations.get(arg0); }
    }
    public com.alibaba.mobileim.conversation.YWConversation getConversationById(String arg0) {
        return getConversationByConversationId(arg0);
    }
    public com.alibaba.mobileim.conversation.YWConversation getConversationByUserId(String arg0) {
        return getConversationByConversationId(arg0);
    }
    public com.alibaba.mobileim.conversation.YWConversation getConversationByUserId(String arg0, String arg1) {
        return getConversationByConversationId(arg0);
    }
    public YWConversationCreater getConversationCreater() {
        return mCreater;
    }
    public java.util.List<com.alibaba.mobileim.conversation.YWConversation> getConversationList() {
        java.util.List<com.alibaba.mobileim.conversation.YWConversation> list;
        synchronized (mConversations) { list = new java.util.ArrayList<>(mConversations.values()); }
        java.util.Collections.sort(list, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            long ta = a.getLatestTimeInMillisecond() == null ? 0 : a.getLatestTimeInMillisecond();
            long tb = b.getLatestTimeInMillisecond() == null ? 0 : b.getLatestTimeInMillisecond();
            return Long.compare(tb, ta);
        });
        return list;
    }
    public com.alibaba.mobileim.conversation.YWConversation getCustomConversationByConversationId(String arg0) {
        return getConversationByConversationId(arg0);
    }
    public com.alibaba.mobileim.conversation.YWConversation getTribeConversation(Long tribeId) {
        return getConversation(tribeId);
    }
    public com.alibaba.mobileim.conversation.YWConversation getTribeConversation(long tribeId) {
        return getConversation(tribeId);
    }
    public void markAllReaded() {
        for (com.alibaba.mobileim.conversation.YWConversation c : getConversationList()) {
            if (c instanceof com.alibaba.mobileim.lib.presenter.conversation.Conversation) {
                ((com.alibaba.mobileim.lib.presenter.conversation.Conversation) c).setUnreadCount(0);
            }
        }
        notifyConversationChanged();
    }
    public void markReaded(com.alibaba.mobileim.conversation.YWConversation arg0) {
        if (arg0 instanceof com.alibaba.mobileim.lib.presenter.conversation.Conversation) {
            ((com.alibaba.mobileim.lib.presenter.conversation.Conversation) arg0).setUnreadCount(0);
            notifyConversationChanged();
        }
    }
    public void removeConversationListener(com.alibaba.mobileim.conversation.IYWConversationListener arg0) {
        mConversationListeners.remove(arg0);
    }
    public void removeP2PPushListener(Object arg0) {
        mPushListeners.remove(arg0);
    }
    public void removePushListener(Object listener) {
        mPushListeners.remove(listener);
    }
    public void removeTotalUnreadChangeListener(com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener arg0) {
        mUnreadListeners.remove(arg0);
    }
    public void setTopConversation(com.alibaba.mobileim.conversation.YWConversation conversation) {
        setTopConversation(conversation, true, null);
    }
    public void setTopConversation(com.alibaba.mobileim.conversation.YWConversation arg0, boolean arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {
        if (arg0 instanceof com.alibaba.mobileim.lib.presenter.conversation.Conversation) {
            ((com.alibaba.mobileim.lib.presenter.conversation.Conversation) arg0).setTop(arg1);
            notifyConversationChanged();
            if (arg2 != null) arg2.onSuccess(arg0);
        } else if (arg2 != null) {
            arg2.onError(-1, "no such conversation");
        }
    }
    public void updateConversationPositionInCvsList(com.alibaba.mobileim.conversation.YWConversation arg0) {
        notifyConversationChanged();
    }
    public boolean updateOrCreateCustomConversation(com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel arg0) {
        if (arg0 == null || arg0.getIdentity() == null) return false;
        com.alibaba.mobileim.conversation.YWConversation c = mCreater.createCustomConversation(arg0.getIdentity(), YWConversationType.Custom);
        if (c instanceof com.alibaba.mobileim.lib.presenter.conversation.Conversation
                && (arg0.getContent() != null || arg0.getLastestTime() > 0)) {
            com.alibaba.mobileim.lib.presenter.conversation.Conversation cv = (com.alibaba.mobileim.lib.presenter.conversation.Conversation) c;
            cv.setLatestContent(arg0.getContent());
            cv.setLatestTimeInMillisecond(arg0.getLastestTime());
            cv.setUnreadCount(arg0.getUnreadCount());
        }
        notifyConversationChanged();
        return true;
    }
}
