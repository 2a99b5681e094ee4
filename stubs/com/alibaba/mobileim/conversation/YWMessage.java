// Stand-in for the OpenIM (mobileim) SDK: YWMessage, a message of a conversation as the device keeps it: author,
// conversation, ids, times, send and read state, body and extra values.
package com.alibaba.mobileim.conversation;

public class YWMessage implements java.io.Serializable {
    protected String mAuthorId;
    protected String mAuthorUserName;
    protected String mAuthorAppkey;
    protected String mConversationId;
    protected long mMsgId;
    protected long mTime;
    protected long mMillisecondTime;
    protected YWMessageType.SendState mHasSend = YWMessageType.SendState.init;
    protected int mSubType;
    protected int mReadCount;
    protected int mUnreadCount;
    protected int mAtFlag;
    protected YWMessageBody mMessageBody;
    protected final java.util.Map<String, String> mMsgExInfo = new java.util.HashMap<>();

    private String mContent;
    private int mCustomMsgSubType;
    private boolean mIsLocal;
    private int mMsgReadStatus;
    private boolean mNeedSave;

    public void addMsgExInfo(String key, String value) { if (key != null) mMsgExInfo.put(key, value); }
    public int getAtFlag() { return mAtFlag; }
    public String getAuthorAppkey() { return mAuthorAppkey; }
    public String getAuthorId() { return mAuthorId; }
    public String getAuthorUserId() {
        // A long id is an 8-character site prefix followed by the user id.
        if (mAuthorId == null || mAuthorId.length() <= 8 || mAuthorId.chars().allMatch(Character::isDigit)) return mAuthorId;
        return mAuthorId.substring(8);
    }
    public String getAuthorUserName() { return mAuthorUserName; }
    public String getContent() { return mContent; }
    public String getConversationId() { return mConversationId; }
    public YWMessageType.SendState getHasSend() { return mHasSend; }
    public boolean getIsLocal() { return mIsLocal; }
    public YWMessageBody getMessageBody() { return mMessageBody; }
    public java.util.Map<String, String> getMsgExInfo() { return mMsgExInfo; }
    public String getMsgExInfo(String key) { return mMsgExInfo.get(key); }
    public long getMsgId() { return mMsgId; }
    public int getMsgReadStatus() { return mMsgReadStatus; }
    public int getReadCount() { return mReadCount; }
    public int getSubType() { return mSubType; }
    public long getTime() { return mTime; }
    public long getTimeInMillisecond() { return mMillisecondTime != 0 ? mMillisecondTime : mTime * 1000L; }
    public int getUnreadCount() { return mUnreadCount; }
    public void setAuthorId(String authorId) { mAuthorId = authorId; }
    public void setAuthorName(String name) { mAuthorUserName = name; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setConversationId(String id) { mConversationId = id; }
    public void setCustomMsgSubType(int arg0) { mCustomMsgSubType = arg0; }
    public void setHasSend(YWMessageType.SendState state) { mHasSend = state; }
    public void setIsLocal(boolean arg0) { mIsLocal = arg0; }
    public void setMillisecondTime(long time) { mMillisecondTime = time; }
    public void setMsgExInfo(String key, String value) { addMsgExInfo(key, value); }
    public void setMsgId(long id) { mMsgId = id; }
    public void setMsgReadStatus(int arg0) { mMsgReadStatus = arg0; }
    public void setNeedSave(boolean arg0) { mNeedSave = arg0; }
    public void setSubType(int subType) { mSubType = subType; }
    public void setTime(long time) { mTime = time; }

    private YWPushInfo mPushInfo;
    private boolean mLocallyHidden;
    private com.alibaba.mobileim.contact.IYWContact mMessageAuthor;
    private YWMessageDegradeInfo mDegradeInfo;
    private org.json.JSONArray mTribeMsgTargets;
    private String mAtMsgAckUUid;
    private String mAtMsgAckUid;
    private boolean mAtMsgAck;
    private boolean mAtMsgHasRead;

    public void setPushInfo(YWPushInfo pushInfo) { mPushInfo = pushInfo; }
    public YWPushInfo getPushInfo() { return mPushInfo; }
    public boolean getNeedSave() { return mNeedSave; }
    public void setLocalMessageUnreadCount(int count) { mUnreadCount = count; }
    /** Pictures are sent as they are unless the message says otherwise. */
    public com.alibaba.mobileim.channel.YWEnum.SendImageResolutionType getSendImageResolutionType() { return null; }
    /**
     * Nothing here sets the @-message ack fields or the tribe targets, so these getters give only
     * false or null, while in the SDK they are filled from the message the server sends.
     */
    public boolean isAtMsgAck() { return mAtMsgAck; }
    public boolean isAtMsgHasRead() { return mAtMsgHasRead; }
    public org.json.JSONArray getTribeMsgTargets() { return mTribeMsgTargets; }
    public int getCustomMsgSubType() { return mCustomMsgSubType; }
    public void setMessageAuthor(com.alibaba.mobileim.contact.IYWContact author) { mMessageAuthor = author; }
    public void setLocallyHideMessage(boolean hide) { mLocallyHidden = hide; }
    public boolean isLocallyHideMessage() { return mLocallyHidden; }
    public String getAtMsgAckUUid() { return mAtMsgAckUUid; }
    public String getAtMsgAckUid() { return mAtMsgAckUid; }
    public void setDegradeInfo(YWMessageDegradeInfo info) { mDegradeInfo = info; }
    public YWMessageDegradeInfo getDegradeInfo() { return mDegradeInfo; }
}
