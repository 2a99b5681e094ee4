/*
 * Holds one scheme's cloud-model input resource: setData copies the availability flag, the payload
 * and a lifetime from a JSON object and stamps an absolute expiry time. isUnavailable combines
 * that flag with the expiry, so a resource only counts as unavailable once its lifetime has run
 * out.
 */
package com.taobao.android.upp.features;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/**
 * 基于Scheme的云端模型输入资源（全局资源）
 */

public class UppGlobalResource {

    private String mSchemeId;
    private JSONObject mResourceData;
    private boolean mIsUnavailable;
    private long mExpireMs;
    /**
     * Absolute wall-clock expiry in ms; it stays 0 until setData runs, so before then
     * isUnavailable depends only on the flag.
     */
    private long mExpireTime = 0;
    private JSONObject mLastModelResult;
    /**
     * 标记该资源是否被使用。
     */
    private boolean mIsUsed = false;

    public UppGlobalResource(@NonNull String schemeId) {
        mSchemeId = schemeId;
    }

    public void setData(@NonNull JSONObject data) {
        // Absent keys read as false and 0 through fastjson's value getters, so a bare payload
        // yields an available resource whose expiry is now.
        setUnavailable(data.getBooleanValue("unavailable"));
        setResourceData(data);
        setExpireMs(data.getLongValue("expireMs"));
        // Example: expireMs 5000 applied at time 1000 gives expiry 6000.
        mExpireTime = System.currentTimeMillis() + mExpireMs;
    }

    public long getExpireMs() {
        return mExpireMs;
    }

    public JSONObject getLastModelResult() {
        return mLastModelResult;
    }

    public JSONObject getResourceData() {
        return mResourceData;
    }

    public String getSchemeId() {
        return mSchemeId;
    }

    public boolean isUnavailable() {
        // True only if flagged and the expiry has passed: with expiry 6000 a flagged resource
        // reports false at 3000 and true at 7000.
        return mIsUnavailable && mExpireTime < System.currentTimeMillis();
    }

    public boolean isUsed() {
        return mIsUsed;
    }

    public void setExpireMs(long mExpireMs) {
        this.mExpireMs = mExpireMs;
    }

    public void setLastModelResult(JSONObject mLastModelResult) {
        this.mLastModelResult = mLastModelResult;
    }

    public void setResourceData(JSONObject mResourceData) {
        this.mResourceData = mResourceData;
    }

    public void setSchemeId(String mSchemeId) {
        this.mSchemeId = mSchemeId;
    }

    public void setUnavailable(boolean mIsUnavailable) {
        this.mIsUnavailable = mIsUnavailable;
    }

    public void setUsed(boolean mIsUsed) {
        this.mIsUsed = mIsUsed;
    }
}
