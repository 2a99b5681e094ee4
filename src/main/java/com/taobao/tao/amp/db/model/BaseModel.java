package com.taobao.tao.amp.db.model;

public class BaseModel {
    public Object col1;
    public Object col2;
    public Object createTime;
    public Object id;
    public Object modifyTime;
    public Object ownerId;
    private long mCacheTime;
    private String mCol1;
    private String mCol2;
    private long mId;
    private String mOwnerId;
    private long mServerVersion;

    public void asParam() {}
    public long getCacheTime() { return mCacheTime; }
    public Object getCol1() { return null; }
    public Object getCol2() { return null; }
    public Object getCreateTime() { return null; }
    public long getId() { return mId; }
    public Object getModifyTime() { return null; }
    public String getOwnerId() { return mOwnerId; }
    public long getServerVersion() { return mServerVersion; }
    public boolean isChanged(String arg0) { return false; }
    public Object putContentValuesForUpdate(android.content.ContentValues arg0, String arg1) { return null; }
    public Object recordChange(Object arg0, Integer arg1) { return null; }
    public Object recordChange(Object arg0, String arg1) { return null; }
    public Object recordChange(Object arg0, com.taobao.tao.amp.db.model.ConversationExtra arg1) { return null; }
    public Object recordChange(Object arg0, int arg1) { return null; }
    public Object recordChange(Object arg0, long arg1) { return null; }
    public Object recordRemoteChange(String arg0, String arg1) { return null; }
    public Object recordStoreChange(String arg0, String arg1) { return null; }
    public Object recordStoreChange(String arg0, long arg1) { return null; }
    public void setCacheTime(long arg0) { mCacheTime = arg0; }
    public void setCol1(String arg0) { mCol1 = arg0; }
    public void setCol2(String arg0) { mCol2 = arg0; }
    public Object setCreateTime(long arg0) { return null; }
    public void setId(long arg0) { mId = arg0; }
    public Object setModifyTime(long arg0) { return null; }
    public void setOwnerId(String arg0) { mOwnerId = arg0; }
    public void setOwnerId(boolean arg0) {}
    public void setServerVersion(long arg0) { mServerVersion = arg0; }
}
