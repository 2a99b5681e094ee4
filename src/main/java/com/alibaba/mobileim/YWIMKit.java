package com.alibaba.mobileim;

/**
 * The IM kit of one signed-in user: its {@link YWIMCore} and the services the screens use.
 */
public class YWIMKit implements com.alibaba.mobileim.IYWCrossAccess {
    private final YWIMCore mIMCore;

    YWIMKit(YWIMCore core) {
        mIMCore = core;
    }

    private String mTopConversationId;

    /** The chat of the AMP tribe of this conversation id ("tribe" and the tribe's ccode). */
    public android.content.Intent getAMPTribeCustomChatActivityIntent(String ccode, Object conversationId) {
        return getTribeIntent((String) conversationId, com.alibaba.mobileim.conversation.YWConversationType.AMPTribe);
    }
    private YWAccount mAccount;

    /** The account of this kit's user, made on first use. */
    public synchronized YWAccount getAccount() {
        if (mAccount == null) {
            mAccount = new YWAccount(mIMCore.getAppKey(), mIMCore.getLoginUserId(), 0L);
        }
        return mAccount;
    }
    public com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge getAmpSdkBridge() { return mIMCore.getAmpSdkBridge(); }
    /**
     * Opens the list of the messages that mention the user in the conversation.
     */
    public android.content.Intent getAtMsgListActivityIntent(android.content.Context context, com.alibaba.mobileim.conversation.YWConversation conversation) {
        android.content.Intent intent = new android.content.Intent(context, com.alibaba.mobileim.ui.atmessage.AtMsgListActivity.class);
        intent.putExtra(com.alibaba.mobileim.utility.UserContext.EXTRA_USER_CONTEXT_KEY, getUserContext());
        if (conversation != null) {
            intent.putExtra("conversationId", conversation.getConversationId());
        }
        return intent;
    }
    /** The chat with the user of this id (without its site prefix), as the program's IM kit opens it. */
    public android.content.Intent getChattingActivityIntent(String userId) { return getChattingActivityIntent(userId, mIMCore.getAppKey()); }
    /** The chat with the user of this id (without its site prefix) and app key: every account of the program is of one site. */
    public android.content.Intent getChattingActivityIntent(String userId, String appKey) {
        return com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity.getIntent(com.alibaba.wxlib.util.SysUtil.getApplication(),
                mIMCore.getLongLoginUserId(), com.alibaba.mobileim.utility.AccountInfoTools.getLongLoginId(userId),
                com.alibaba.mobileim.conversation.YWConversationType.P2P.getValue());
    }
    public com.alibaba.mobileim.contact.IYWContactHeadClickCallback getContactHeadClickCallback() { return null; }
    public com.alibaba.mobileim.contact.IYWContactHeadClickListener getContactHeadClickListener() { return null; }
    public com.alibaba.mobileim.contact.IYWContactService getContactService() { return mIMCore.getContactService(); }
    public Object getConversationFragment() { return null; }
    public com.alibaba.mobileim.conversation.IYWConversationService getConversationService() { return mIMCore.getConversationService(); }
    public com.alibaba.mobileim.contact.IYWCrossContactProfileCallback getCrossProfileCallback() { return null; }
    public YWIMCore getIMCore() { return mIMCore; }
    public com.alibaba.mobileim.contact.IYWContactProfileCallback getProfileCallback() { return null; }
    /** The chat of the tribe of this id, whose conversation id is "tribe" and the id. */
    public android.content.Intent getTribeChattingActivityIntent(Long tribeId) {
        return getTribeIntent("tribe" + tribeId, com.alibaba.mobileim.conversation.YWConversationType.Tribe);
    }
    public android.content.Intent getTribeCustomChatActivityIntent(Long tribeId) { return getTribeChattingActivityIntent(tribeId); }
    private android.content.Intent getTribeIntent(String conversationId, com.alibaba.mobileim.conversation.YWConversationType type) {
        return com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity.getIntent(com.alibaba.wxlib.util.SysUtil.getApplication(),
                mIMCore.getLongLoginUserId(), conversationId, type.getValue());
    }
    public com.alibaba.mobileim.tribe.IYWTribeService getTribeService() { return mIMCore.getTribeService(); }
    public com.alibaba.mobileim.utility.UserContext getUserContext() { return mIMCore.getUserContext(); }
    /** Asks for a voice or video chat with the target; no call engine is there, so it is only logged. */
    public void handleExtraVoiceAndVideoChat(android.content.Context context, com.alibaba.mobileim.utility.UserContext userContext, String targetId, boolean voice, boolean video) {
        android.util.Log.i("YWIMKit", "no call engine: voice=" + voice + " video=" + video + " with " + targetId);
    }
    public void removeCustomView() {}
    public void setTopConversationId(String topConversationId) { mTopConversationId = topConversationId; }
    public void showCustomView(android.view.View view) {}
}
