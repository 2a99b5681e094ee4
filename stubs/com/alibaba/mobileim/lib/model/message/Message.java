// Stand-in for the OpenIM (mobileim) SDK: Message, the stored form of a message (a YWMessage with its media
// sizes, resource and display values).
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

    public void addMsgExInfo(java.util.Map<String, String> info) { if (info != null) mMsgExInfo.putAll(info); }
    /**
     * getExtraStr3, getLocalMessageFromType and getMessageTimeVisable always return null, and
     * getRealMsgId always returns 0, even after the matching setter has run. In the SDK these
     * getters give back the stored values.
     */
    public Object getExtraStr3() { return null; }
    public int getFileSize() { return mFileSize; }
    public int getHeight() { return mHeight; }
    public String getImagePreUrl() { return null; }
    public Object getLocalMessageFromType() { return null; }
    public String getMemTempString() { return mMemTempString; }
    public String getMessageTimeVisable() { return null; }
    public long getMillisecondTime() { return getTimeInMillisecond(); }
    public String getMimeType() { return mMimeType; }
    public java.util.Map<String, String> getMsgExInfo() { return mMsgExInfo; }
    public int getOriginalMsgType() { return mOriginalMsgType; }
    public String getPic() { return mPic; }
    public int getPlayTime() { return mPlayTime; }
    public long getRealMsgId() { return 0; }
    public String getResource() { return mResource; }
    public int getWidth() { return mWidth; }
    public boolean isNeedAnimation() { return false; }
    public void setDuration(int arg0) { mDuration = arg0; }
    public void setExtraStr3(String arg0) { mExtraStr3 = arg0; }
    public void setFileSize(int arg0) { mFileSize = arg0; }
    public void setHeight(int arg0) { mHeight = arg0; }
    public void setLocalMessageFromType(String arg0) { mLocalMessageFromType = arg0; }
    public void setMemTempString(String arg0) { mMemTempString = arg0; }
    public void setMessageTimeVisable(Object arg0) { mMessageTimeVisable = arg0; }
    public void setMimeType(String arg0) { mMimeType = arg0; }
    public void setOriginalMsgType(int arg0) { mOriginalMsgType = arg0; }
    public void setPic(String arg0) { mPic = arg0; }
    public void setPicH(int arg0) { mPicH = arg0; }
    public void setPicW(int arg0) { mPicW = arg0; }
    public void setPlayTime(int arg0) { mPlayTime = arg0; }
    public Message setReadCount(int count) { mReadCount = count; return this; }
    public void setResource(String arg0) { mResource = arg0; }
    public void setShowType(String arg0) { mShowType = arg0; }
    public void setSize(int arg0) { mSize = arg0; }
    public Message setUnreadCount(int count) { mUnreadCount = count; return this; }
    public void setWidth(int arg0) { mWidth = arg0; }
}
