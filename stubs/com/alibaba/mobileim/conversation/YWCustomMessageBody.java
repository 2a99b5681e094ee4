// Stand-in for the OpenIM (mobileim) SDK: YWCustomMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody {
    private String mContent;
    private com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy mDegradeStrategy;
    private String mSummary;
    private int mTransparentFlag;

    /**
     * Gives null whatever setTransparentFlag stored; the SDK returns the stored flag.
     */
    public Object getTransparentFlag() { return null; }
    public boolean isInternalVoiceChatMsg() { return false; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setDegradeStrategy(com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy arg0) { mDegradeStrategy = arg0; }
    public void setSummary(String arg0) { mSummary = arg0; }
    public void setTransparentFlag(int arg0) { mTransparentFlag = arg0; }
}
