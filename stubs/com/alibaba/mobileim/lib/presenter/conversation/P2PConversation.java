// Stand-in for the OpenIM (mobileim) SDK: P2PConversation, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class P2PConversation {
    private String mFengliuData;
    private String mTargetId;

    public String getTargetId() { return mTargetId; }
    public void setFengliuData(String arg0) { mFengliuData = arg0; }
    public void setTargetId(String arg0) { mTargetId = arg0; }
}
