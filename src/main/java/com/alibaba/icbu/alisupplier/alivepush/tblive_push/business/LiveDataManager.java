/*
 * Holds live-session data and account information in one lazily created shared instance. Callers
 * store JSON and a Bundle through the setters. The account getters read keys from the stored
 * account JSON, and each falls back to a fixed default when no account info is set or the key is
 * absent.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.business;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class LiveDataManager {
    private static LiveDataManager sLiveDataManager;
    private Bundle mBaseLiveData;
    private JSONObject mScriptData;
    private long mLiveFavorCount;
    private long mLiveWatchCount;
    private JSONObject mData;
    private JSONObject mAccountInfo;
    public static String V_ROLE_TYPE_SELLER = "seller";
    public static String V_ROLE_TYPE_DAREN = "daren";

    private LiveDataManager() {
    }

    /**
     * Synchronized so that two threads cannot both create the instance. The fields themselves are
     * read and written without locking.
     */
    public synchronized static LiveDataManager getInstance() {
        if (sLiveDataManager == null) {
            sLiveDataManager = new LiveDataManager();
        }
        return sLiveDataManager;
    }

    /**
     * Script data and the favor and watch counts are left as they were.
     */
    public void clearUserData() {
        mAccountInfo = null;
        mData = null;
        mBaseLiveData = null;
    }

    public void setBaseLiveData(Bundle bundle) {
        mBaseLiveData = bundle;
    }

    public Bundle getBaseLiveData() {
        return mBaseLiveData;
    }

    public void setScriptData(JSONObject scriptData) {
        mScriptData = scriptData;
    }

    public JSONObject getScriptData() {
        return mScriptData;
    }

    public void setLiveData(JSONObject data) {
        mData = data;
    }

    public JSONObject getLiveData() {
        return mData;
    }

    public void setFavorCount(long liveFavorCount) {
        mLiveFavorCount = liveFavorCount;
    }

    public long getFavorCount() {
        return mLiveFavorCount;
    }

    public void setWatchCount(long watchCount) {
        mLiveWatchCount = watchCount;
    }

    public long getWatchCount() {
        return mLiveWatchCount;
    }

    public void setAccountInfo(JSONObject accountData) {
        mAccountInfo = accountData;
    }

    public boolean hasPublishPermissionRecord() {
        if (hasAccountInfo() && mAccountInfo.containsKey("hasPublishPermissionRecord")) {
            return mAccountInfo.getBoolean("hasPublishPermissionRecord");
        }
        // With no account info or no such key, the answer is true, unlike the flag getters below,
        // which default to false.
        return true;
    }

    public String getAnchorRegisterUrl() {
        if (hasAccountInfo() && mAccountInfo.containsKey("anchorRegisterUrl")) {
            return mAccountInfo.getString("anchorRegisterUrl");
        }
        // Missing info or a missing key gives an empty string rather than null.
        return "";
    }

    public boolean correctRole() {
       return hasAccountInfo() && mAccountInfo.containsKey("correctRole") &&
            mAccountInfo.getBoolean("correctRole");
    }

    public String darenRegisterUrl() {
       // Returns null when there is no account info. When there is info but no registerUrl key,
       // fastjson's getString also gives null.
       return hasAccountInfo() ? mAccountInfo.getString("registerUrl") : null;
    }

    public boolean hasAccountInfo() {
        return mAccountInfo != null;
    }

    /**
     * An absent or empty vuserRoleType falls back to seller, so this never returns null or empty.
     */
    public String getVuserRoleType(){
        return hasAccountInfo() && !TextUtils.isEmpty(mAccountInfo.getString("vuserRoleType")) ?
                mAccountInfo.getString("vuserRoleType") : V_ROLE_TYPE_SELLER;
    }

    public boolean hasPublishLiveRight(){
        return hasAccountInfo() && mAccountInfo.containsKey("hasPublishLiveRight") &&
                mAccountInfo.getBoolean("hasPublishLiveRight");
    }

    /**
     * 账号是否标记为店铺或天猫
     */
    public boolean getIsShop(){
        // True if either flag is present and true; a missing key counts as false.
        return hasAccountInfo() && (
                (mAccountInfo.containsKey("isShop") && mAccountInfo.getBoolean("isShop")) ||
                        (mAccountInfo.containsKey("isTmall") && mAccountInfo.getBoolean("isTmall")));
    }
}
