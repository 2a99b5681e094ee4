// Stand-in for the OpenIM (mobileim) SDK: AMPTribeConversation, the conversation of an AMP tribe in the local list,
// with its remind flag.
package com.alibaba.mobileim.tribe.conversation.amp;

public class AMPTribeConversation extends com.alibaba.mobileim.lib.presenter.conversation.Conversation {
    private boolean mIsAmpRemind;

    public AMPTribeConversation(String conversationId) {
        super(conversationId, com.alibaba.mobileim.conversation.YWConversationType.AMPTribe);
    }

    public boolean getIsAmpRemind() { return mIsAmpRemind; }
    public void setIsAmpRemind(boolean arg0) { mIsAmpRemind = arg0; }
}
