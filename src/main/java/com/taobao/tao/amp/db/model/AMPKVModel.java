package com.taobao.tao.amp.db.model;

public class AMPKVModel {
    private Object mCreateTime;
    private String mKey;
    private long mModifyTime;
    private String mOwnerId;
    private String mType;

    public Object getModifyTime() { return null; }
    public void setCreateTime(Object arg0) { mCreateTime = arg0; }
    public void setKey(String arg0) { mKey = arg0; }
    public void setModifyTime(long arg0) { mModifyTime = arg0; }
    public void setOwnerId(String arg0) { mOwnerId = arg0; }
    public void setType(String arg0) { mType = arg0; }
}
