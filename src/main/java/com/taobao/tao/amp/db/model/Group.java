package com.taobao.tao.amp.db.model;

public class Group {
    private long mBizSubId;
    private String mBizSubType;
    private String mBizType;
    private int mCacheTime;
    private String mCcode;
    private String mCheckType;
    private java.util.List<String> mCheckinTypeList;
    private String mCol1;
    private String mCol2;
    private long mCreateTime;
    private String mDynamicName;
    private java.util.HashMap<String,String> mExt;
    private String mGroupAttribute;
    private Object mGroupCount;
    private int mGroupFunction;
    private String mGroupId;
    private Object mGroupUserCount;
    private String mHeadUrl;
    private long mId;
    private java.util.List<String> mLinkGroups;
    private long mModifyTime;
    private String mName;
    private String mNotice;
    private boolean mPublic;
    private Object mServerVersion;
    private String mSummary;
    private String mTag;
    private String mType;
    private Object mUserIdList;

    public void asParam() {}
    public Object getBizSubId() { return null; }
    public Object getBizSubType() { return null; }
    public Object getBizType() { return null; }
    public Object getCacheTime() { return null; }
    public String getCcode() { return mCcode; }
    public Object getCheckType() { return null; }
    public Object getCheckinTypeList() { return null; }
    public Object getCol1() { return null; }
    public Object getCol2() { return null; }
    public Object getCreateTime() { return null; }
    public String getDynamicName() { return mDynamicName; }
    public java.util.Map<String, String> getExt() { return null; }
    public Object getGroupAttribute() { return null; }
    public int getGroupCount() { return 0; }
    public Object getGroupFunction() { return null; }
    public String getGroupId() { return mGroupId; }
    public long getGroupUserCount() { return 0; }
    public String getHeadUrl() { return mHeadUrl; }
    public long getId() { return mId; }
    public java.util.List<String> getLinkGroups() { return mLinkGroups; }
    public Object getModifyTime() { return null; }
    public String getName() { return mName; }
    public String getNotice() { return mNotice; }
    public String getOwnerId() { return null; }
    public Object getRemoteSenseableMap() { return null; }
    public Object getServerVersion() { return mServerVersion; }
    public Object getSummary() { return null; }
    public Object getTag() { return null; }
    public String getType() { return mType; }
    public java.util.List<Long> getUserIdList() { return null; }
    public boolean isPublic() { return mPublic; }
    public boolean isValidate() { return false; }
    public Object putContentValuesForUpdate(android.content.ContentValues arg0, String arg1) { return null; }
    public Object putContentValuesForUpdate(android.content.ContentValues arg0, String arg1, com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableModel.IValueConvertor arg2) { return null; }
    public Object setBizCount(Object arg0) { return null; }
    public void setBizSubId(long arg0) { mBizSubId = arg0; }
    public void setBizSubType(String arg0) { mBizSubType = arg0; }
    public void setBizType(String arg0) { mBizType = arg0; }
    public void setCacheTime(int arg0) { mCacheTime = arg0; }
    public void setCacheTime(long arg0) {}
    public void setCcode(String arg0) { mCcode = arg0; }
    public void setCheckType(String arg0) { mCheckType = arg0; }
    public void setCheckinTypeList(java.util.List<String> arg0) { mCheckinTypeList = arg0; }
    public void setCol1(String arg0) { mCol1 = arg0; }
    public void setCol2(String arg0) { mCol2 = arg0; }
    public void setCreateTime(long arg0) { mCreateTime = arg0; }
    public void setDynamicName(String arg0) { mDynamicName = arg0; }
    public void setExt(java.util.HashMap<String,String> arg0) { mExt = arg0; }
    public void setExt(java.util.Map arg0) {}
    public void setGroupAttribute(String arg0) { mGroupAttribute = arg0; }
    public void setGroupCount(Object arg0) { mGroupCount = arg0; }
    public void setGroupCount(int arg0) {}
    public void setGroupCount(long arg0) {}
    public void setGroupFunction(int arg0) { mGroupFunction = arg0; }
    public void setGroupId(String arg0) { mGroupId = arg0; }
    public void setGroupUserCount(Object arg0) { mGroupUserCount = arg0; }
    public Object setGroupUserCountIncDel(Object arg0) { return null; }
    public void setHeadUrl(String arg0) { mHeadUrl = arg0; }
    public void setId(long arg0) { mId = arg0; }
    public void setLinkGroups(java.util.List<String> arg0) { mLinkGroups = arg0; }
    public void setModifyTime(long arg0) { mModifyTime = arg0; }
    public void setName(String arg0) { mName = arg0; }
    public void setNotice(String arg0) { mNotice = arg0; }
    public com.taobao.tao.amp.db.model.Group setOwnerId(String arg0) { return null; }
    public void setPublic(boolean arg0) { mPublic = arg0; }
    public void setServerVersion(Object arg0) { mServerVersion = arg0; }
    public void setServerVersion(long arg0) {}
    public void setSummary(String arg0) { mSummary = arg0; }
    public void setTag(String arg0) { mTag = arg0; }
    public Object setTargetUrl(Object arg0) { return null; }
    public void setType(String arg0) { mType = arg0; }
    public void setUserIdList(Object arg0) { mUserIdList = arg0; }
    public void setUserIdList(java.util.ArrayList<Long> arg0) {}
}
