// Stand-in for the OpenIM (mobileim) SDK: YWConversationManagerImpl, the conversation service of one account,
// backed by the in-memory conversation list of YWConversationManager.
package com.alibaba.mobileim.lib.presenter.conversation;

public class YWConversationManagerImpl extends com.alibaba.mobileim.conversation.YWConversationManager implements com.alibaba.mobileim.conversation.IYWConversationService {
    private Object mCurrentAccount;

    public void clearListener() {
        mConversationListeners.clear();
        mUnreadListeners.clear();
        mPushListeners.clear();
    }
    public void setCurrentAccount(Object arg0) { mCurrentAccount = arg0; }
}
