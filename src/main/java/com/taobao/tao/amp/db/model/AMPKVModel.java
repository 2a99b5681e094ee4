/*
 * Holds one stored key entry for an owner: the key, its type, the owner id, and create and modify
 * times. Each is given through its own plain setter, which keeps no record of changed fields.
 */
package com.taobao.tao.amp.db.model;

public class AMPKVModel {
    private Object mCreateTime;
    private String mKey;
    private long mModifyTime;
    private String mOwnerId;
    private String mType;

    public Object getModifyTime() { return null; }
    public void setCreateTime(Object createTime) { mCreateTime = createTime; }
    public void setKey(String key) { mKey = key; }
    public void setModifyTime(long modifyTime) { mModifyTime = modifyTime; }
    public void setOwnerId(String ownerId) { mOwnerId = ownerId; }
    public void setType(String type) { mType = type; }
}
