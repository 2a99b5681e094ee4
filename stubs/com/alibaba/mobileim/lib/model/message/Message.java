// Stand-in for the OpenIM (mobileim) SDK: Message, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.message;

public class Message extends com.alibaba.mobileim.conversation.YWMessage {
    private String mAuthorId;
    private String mAuthorName;
    private String mContent;
    private String mConversationId;
    private int mCustomMsgSubType;
    private int mDuration;
    private String mExtraStr3;
    private int mFileSize;
    private com.alibaba.mobileim.conversation.YWMessageType.SendState mHasSend;
    private int mHeight;
    private String mLocalMessageFromType;
    private String mMemTempString;
    private Object mMessageTimeVisable;
    private long mMillisecondTime;
    private String mMimeType;
    private long mMsgId;
    private int mOriginalMsgType;
    private String mPic;
    private int mPicH;
    private int mPicW;
    private int mPlayTime;
    private String mResource;
    private String mShowType;
    private int mSize;
    private int mSubType;
    private long mTime;
    private int mWidth;

    public void addMsgExInfo(java.util.Map<String,String> arg0) {}
    public Object getExtraStr3() { return null; }
    public int getFileSize() { return mFileSize; }
    public int getHeight() { return mHeight; }
    public String getImagePreUrl() { return null; }
    public Object getLocalMessageFromType() { return null; }
    public String getMemTempString() { return mMemTempString; }
    public String getMessageTimeVisable() { return null; }
    public int getMillisecondTime() { return 0; }
    public String getMimeType() { return mMimeType; }
    public int getOriginalMsgType() { return mOriginalMsgType; }
    public String getPic() { return mPic; }
    public int getPlayTime() { return mPlayTime; }
    public long getRealMsgId() { return 0; }
    public String getResource() { return mResource; }
    public int getWidth() { return mWidth; }
    public boolean isNeedAnimation() { return false; }
    public void setAuthorId(String arg0) { mAuthorId = arg0; }
    public void setAuthorName(String arg0) { mAuthorName = arg0; }
    public void setConversationId(String arg0) { mConversationId = arg0; }
    public void setDuration(int arg0) { mDuration = arg0; }
    public void setExtraStr3(String arg0) { mExtraStr3 = arg0; }
    public void setFileSize(int arg0) { mFileSize = arg0; }
    public void setHasSend(com.alibaba.mobileim.conversation.YWMessageType.SendState arg0) { mHasSend = arg0; }
    public void setHeight(int arg0) { mHeight = arg0; }
    public void setLocalMessageFromType(String arg0) { mLocalMessageFromType = arg0; }
    public void setMemTempString(String arg0) { mMemTempString = arg0; }
    public void setMessageTimeVisable(Object arg0) { mMessageTimeVisable = arg0; }
    public void setMillisecondTime(long arg0) { mMillisecondTime = arg0; }
    public void setMimeType(String arg0) { mMimeType = arg0; }
    public void setMsgExInfo(String arg0, String arg1) {}
    public void setMsgId(long arg0) { mMsgId = arg0; }
    public void setOriginalMsgType(int arg0) { mOriginalMsgType = arg0; }
    public void setPic(String arg0) { mPic = arg0; }
    public void setPicH(int arg0) { mPicH = arg0; }
    public void setPicW(int arg0) { mPicW = arg0; }
    public void setPlayTime(int arg0) { mPlayTime = arg0; }
    public com.alibaba.mobileim.lib.model.message.Message setReadCount(int arg0) { return null; }
    public void setResource(String arg0) { mResource = arg0; }
    public void setShowType(String arg0) { mShowType = arg0; }
    public void setSize(int arg0) { mSize = arg0; }
    public void setSubType(int arg0) { mSubType = arg0; }
    public void setTime(long arg0) { mTime = arg0; }
    public Object setUnreadCount(int arg0) { return null; }
    public void setWidth(int arg0) { mWidth = arg0; }
}
