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

    public android.content.Intent getAMPTribeCustomChatActivityIntent(String arg0, Object arg1) { return null; }
    public Object getAccount() { return null; }
    public com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge getAmpSdkBridge() { return null; }
    public android.content.Intent getChattingActivityIntent(String arg0) { return null; }
    public android.content.Intent getChattingActivityIntent(String arg0, String arg1) { return null; }
    public com.alibaba.mobileim.contact.IYWContactHeadClickCallback getContactHeadClickCallback() { return null; }
    public com.alibaba.mobileim.contact.IYWContactHeadClickListener getContactHeadClickListener() { return null; }
    public com.alibaba.mobileim.contact.IYWContactService getContactService() { return mIMCore.getContactService(); }
    public Object getConversationFragment() { return null; }
    public com.alibaba.mobileim.conversation.IYWConversationService getConversationService() { return mIMCore.getConversationService(); }
    public com.alibaba.mobileim.contact.IYWCrossContactProfileCallback getCrossProfileCallback() { return null; }
    public YWIMCore getIMCore() { return mIMCore; }
    public com.alibaba.mobileim.contact.IYWContactProfileCallback getProfileCallback() { return null; }
    public android.content.Intent getTribeChattingActivityIntent(Long arg0) { return null; }
    public android.content.Intent getTribeCustomChatActivityIntent(Long arg0) { return null; }
    public com.alibaba.mobileim.tribe.IYWTribeService getTribeService() { return mIMCore.getTribeService(); }
    public com.alibaba.mobileim.utility.UserContext getUserContext() { return mIMCore.getUserContext(); }
    public void handleExtraVoiceAndVideoChat(boolean arg0, com.alibaba.mobileim.utility.UserContext arg1, String arg2, boolean arg3, boolean arg4) {}
    public void removeCustomView() {}
    public void setTopConversationId(String arg0) { mTopConversationId = arg0; }
    public void showCustomView(android.view.View arg0) {}
}
