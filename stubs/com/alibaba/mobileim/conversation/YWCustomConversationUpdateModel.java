// Stand-in for the OpenIM (mobileim) SDK: YWCustomConversationUpdateModel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWCustomConversationUpdateModel {
    private String mContent;
    private String mIdentity;
    private long mLastestTime;
    private int mUnreadCount;

    public String getContent() { return mContent; }
    public String getIdentity() { return mIdentity; }
    public long getLastestTime() { return mLastestTime; }
    public int getUnreadCount() { return mUnreadCount; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setIdentity(String arg0) { mIdentity = arg0; }
    public void setLastestTime(long arg0) { mLastestTime = arg0; }
    public void setUnreadCount(int arg0) { mUnreadCount = arg0; }
}
