// Stand-in for the OpenIM (mobileim) SDK: YWMessage, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessage implements java.io.Serializable {
    private String mContent;
    private int mCustomMsgSubType;
    private boolean mIsLocal;
    private int mMsgReadStatus;
    private boolean mNeedSave;

    public void addMsgExInfo(String arg0, String arg1) {}
    public int getAtFlag() { return 0; }
    public String getAuthorAppkey() { return null; }
    public String getAuthorId() { return null; }
    public String getAuthorUserId() { return null; }
    public String getAuthorUserName() { return null; }
    public String getContent() { return mContent; }
    public String getConversationId() { return null; }
    public Object getHasSend() { return null; }
    public boolean getIsLocal() { return mIsLocal; }
    public com.alibaba.mobileim.conversation.YWMessageBody getMessageBody() { return null; }
    public java.util.Map<String, String> getMsgExInfo() { return null; }
    public String getMsgExInfo(String arg0) { return null; }
    public long getMsgId() { return 0; }
    public Object getMsgReadStatus() { return null; }
    public int getReadCount() { return 0; }
    public int getSubType() { return 0; }
    public long getTime() { return 0; }
    public long getTimeInMillisecond() { return 0; }
    public int getUnreadCount() { return 0; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setCustomMsgSubType(int arg0) { mCustomMsgSubType = arg0; }
    public void setIsLocal(boolean arg0) { mIsLocal = arg0; }
    public void setMsgReadStatus(int arg0) { mMsgReadStatus = arg0; }
    public void setNeedSave(boolean arg0) { mNeedSave = arg0; }
}
