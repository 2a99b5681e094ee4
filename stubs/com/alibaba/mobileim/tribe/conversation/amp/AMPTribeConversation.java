// Stand-in for the OpenIM (mobileim) SDK: AMPTribeConversation, written from what the program's callers use.
package com.alibaba.mobileim.tribe.conversation.amp;

public class AMPTribeConversation {
    private boolean mIsAmpRemind;

    public String getConversationId() { return null; }
    public boolean getIsAmpRemind() { return mIsAmpRemind; }
    public void setIsAmpRemind(boolean arg0) { mIsAmpRemind = arg0; }
}
