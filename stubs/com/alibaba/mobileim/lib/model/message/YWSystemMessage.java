// Stand-in for the OpenIM (mobileim) SDK: YWSystemMessage, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.message;

public class YWSystemMessage extends com.alibaba.mobileim.conversation.YWMessage {
    private String mAuthorId;
    private String mConversationId;
    private long mMsgId;
    private int mSubType;

    private String mTribeName;

    public String getTribeName() { return mTribeName; }
    public void setTribeName(String tribeName) { mTribeName = tribeName; }
    public boolean isAccepted() { return false; }
    public boolean isHint() { return false; }
    public boolean isIgnored() { return false; }
}
