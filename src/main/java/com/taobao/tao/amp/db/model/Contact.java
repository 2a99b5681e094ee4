package com.taobao.tao.amp.db.model;

public class Contact {
    private String mAccount;
    private Integer mAccountType;
    private long mCacheTime;
    private String mCcode;
    private int mChannelID;
    private String mCol2;
    private com.taobao.tao.amp.db.model.ContactExtra mContactExtra;
    private long mCreateTime;
    private String mDisplayName;
    private String mExt;
    private int mFriend;
    private String mHeadImg;
    private long mId;
    private java.util.List<String> mLinkGroup;
    private long mModifyTime;
    private String mOwnerId;
    private String mPhoneNum;
    private long mServerVersion;
    private String mSpells;
    private Long mUserId;

    public void asParam() {}
    public String getAccount() { return mAccount; }
    public String getCcode() { return mCcode; }
    public int getChannelID() { return mChannelID; }
    public String getDisplayName() { return mDisplayName; }
    public long getId() { return mId; }
    public String getOwnerId() { return mOwnerId; }
    public Object getServerVersion() { return null; }
    public Long getUserId() { return mUserId; }
    public boolean isChanged(String arg0) { return false; }
    public boolean isValidate() { return false; }
    public void putContentValuesForUpdate(android.content.ContentValues arg0, String arg1) {}
    public void setAccount(String arg0) { mAccount = arg0; }
    public void setAccountType(Integer arg0) { mAccountType = arg0; }
    public void setAccountType(int arg0) {}
    public void setCacheTime(long arg0) { mCacheTime = arg0; }
    public void setCcode(String arg0) { mCcode = arg0; }
    public void setChannelID(int arg0) { mChannelID = arg0; }
    public void setCol2(String arg0) { mCol2 = arg0; }
    public void setContactExtra(com.taobao.tao.amp.db.model.ContactExtra arg0) { mContactExtra = arg0; }
    public void setCreateTime(long arg0) { mCreateTime = arg0; }
    public void setDisplayName(String arg0) { mDisplayName = arg0; }
    public void setExt(String arg0) { mExt = arg0; }
    public void setFriend(int arg0) { mFriend = arg0; }
    public void setHeadImg(String arg0) { mHeadImg = arg0; }
    public void setId(long arg0) { mId = arg0; }
    public void setLinkGroup(java.util.List<String> arg0) { mLinkGroup = arg0; }
    public void setModifyTime(long arg0) { mModifyTime = arg0; }
    public void setOwnerId(String arg0) { mOwnerId = arg0; }
    public void setPhoneNum(String arg0) { mPhoneNum = arg0; }
    public void setServerVersion(long arg0) { mServerVersion = arg0; }
    public void setSpells(String arg0) { mSpells = arg0; }
    public void setUserId(Long arg0) { mUserId = arg0; }
    public void setUserId(long arg0) {}
    public android.content.ContentValues toContentValues() { return null; }
}
