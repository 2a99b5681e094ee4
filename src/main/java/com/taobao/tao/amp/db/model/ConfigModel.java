/*
 * Carries one config entry: its key, type and sub type, business id and sub id, content, version
 * and update version, and cache time. Each is written through a plain setter. Unlike BaseModel it
 * keeps no record of changed fields, so setting a value records nothing for a later update.
 */
package com.taobao.tao.amp.db.model;

public class ConfigModel {
    private String mBizId;
    private String mBizSubId;
    private long mCacheTime;
    private String mConfigKey;
    private String mContent;
    private String mSubType;
    private String mType;
    private String mUpdateVersion;
    private String mVersion;

    public void asParam() {}
    public boolean isValidate() { return false; }
    public void setBizId(String bizId) { mBizId = bizId; }
    public void setBizSubId(String bizSubId) { mBizSubId = bizSubId; }
    public void setCacheTime(long cacheTime) { mCacheTime = cacheTime; }
    public void setConfigKey(String configKey) { mConfigKey = configKey; }
    public void setContent(String content) { mContent = content; }
    public void setSubType(String subType) { mSubType = subType; }
    public void setType(String type) { mType = type; }
    public void setUpdateVersion(String updateVersion) { mUpdateVersion = updateVersion; }
    public void setVersion(String version) { mVersion = version; }
}
