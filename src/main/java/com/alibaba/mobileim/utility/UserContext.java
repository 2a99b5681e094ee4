/*
 * Holds one IM account's identity (login id, app key and a numeric id passed to the SDK) and
 * builds the IM core and IM kit objects from it lazily, each at most once per instance. Only the
 * three identity fields travel through a Parcel, written and read in the same order. An
 * unparcelled copy therefore starts with no core, no kit and isSeller false, and rebuilds the core
 * or kit on first access.
 */
package com.alibaba.mobileim.utility;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utils.WxImLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 用户ID的封装
 */
public class UserContext implements Parcelable {

    public static final String EXTRA_USER_CONTEXT_KEY = "user_context";
    private static final String TAG = "UserContext";
    @Deprecated
    private Object imKit;
    @Deprecated
    private YWIMCore imCore;

    private String mLoginId;
    private String mAppKey;
    private long userIdForAmp;
    @Deprecated
    private boolean isSeller = false;

    public static final Parcelable.Creator<UserContext> CREATOR = new Parcelable.Creator<UserContext>() {

        public UserContext createFromParcel(Parcel source) {
            return new UserContext(source);
        }

        public UserContext[] newArray(int size) {
            return new UserContext[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected UserContext(Parcel in) {
        mLoginId = in.readString();
        mAppKey = in.readString();
        userIdForAmp = in.readLong();
    }

    public UserContext(String loginId, String appKey) {
    	if (WxImLog.debug()) {
            WxImLog.e(TAG, "loginId=" + loginId + ",appKey=" + appKey);
        }
        // Empty login id or app key is rejected only when SysUtil reports a debug build; in other
        // builds the object is created with the empty values.
        if ((TextUtils.isEmpty(loginId) || TextUtils.isEmpty(appKey)) && SysUtil.isDebug()) {
            throw new WXRuntimeException("IllegalArgument loginId=" + loginId + ",appKey=" + appKey);
        }
        mLoginId = loginId;
        mAppKey = appKey;
    }

    public boolean isSeller() {
    	if (WxImLog.debug()) {
            WxImLog.e(TAG, "isSeller=" + isSeller);
        }
        return isSeller;
    }

    public void setSeller(boolean isSeller) {
        this.isSeller = isSeller;
        if (WxImLog.debug()) {
            WxImLog.e(TAG, "setSeller=" + isSeller);
        }
    }

    /**
     * 获取用户名
     */
    public String getShortUserId() {
        return mLoginId;
    }


    /**
     * 获取用户的AppKey
     */
    public String getAppkey() {
        return mAppKey;
    }

    /**
     * 获取长用户ID
     */
    public String getLongUserId() {
        return AccountInfoTools.getLongLoginId(mLoginId);
    }

    /**
     * 获取IMKit，首次调用时创建
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public <T> T getIMKit() {
        if (imKit == null) {
        	if (WxImLog.debug()) {
                WxImLog.e(TAG, "getIMKit loginId=" + mLoginId + ",appKey=" + mAppKey + ",userIdForAmp=" + userIdForAmp);
            }
            // The kit is created with the fixed string "enaliint" where getIMCore passes the app
            // key, and with the userIdForAmp value current at the first call; later
            // setUserIdForAmp calls do not reach a kit that already exists.
            imKit = YWAPI.getIMKitInstance(getShortUserId(), "enaliint", userIdForAmp);
        }
        return (T) imKit;
    }

    /**
     * 获取IMCore，首次调用时创建
     */
    public YWIMCore getIMCore() {
        if (imCore == null) {
            if (WxImLog.debug()) {
                WxImLog.e(TAG, "getIMCore loginId=" + mLoginId + ",appKey=" + mAppKey + ",userIdForAmp=" + userIdForAmp);
            }
            // Created once, and userIdForAmp is read only at this moment, so it must be set before
            // the first getIMCore call to affect the core. That includes a call made indirectly by
            // setAppid or getAppid.
            imCore = YWAPI.createIMCore(getShortUserId(), getAppkey(), userIdForAmp);
        }
        return imCore;
    }

    /**
     * @param appidForAmp 设置到IMCore的appid
     * @hide
     */
    public void setAppid(int appidForAmp) {
        // Creates the core first if it does not exist yet.
        getIMCore().setAppid(appidForAmp);
        if (WxImLog.debug()) {
            WxImLog.e(TAG, "setAppid=" + appidForAmp);
        }
    }

    /**
     * @hide
     */
    public int getAppid() {
        if (WxImLog.debug()) {
            WxImLog.e(TAG, "getAppid=" + getIMCore().getAppid());
        }
        return getIMCore().getAppid();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLoginId);
        dest.writeString(mAppKey);
        dest.writeLong(userIdForAmp);
    }

    /**
     * 设置userIdForAmp，传0时不修改
     *
     * @hide
     */
    @Deprecated
    public void setUserIdForAmp(long userIdForAmp) {
        // Zero means leave unchanged, so a field once set to a nonzero value cannot be reset to 0
        // through this method. The log line still prints the argument, even when it was 0.
        if (userIdForAmp != 0) {
            this.userIdForAmp = userIdForAmp;
        }
        if (WxImLog.debug()) {
            WxImLog.e(TAG, "setUserIdForAmp userIdForAmp=" + userIdForAmp + ",loginId=" + mLoginId);
        }
    }

    /**
     * @hide
     */
    @Deprecated
    public long getUserIdForAMPSdk() {
        if (WxImLog.debug()) {
            WxImLog.e(TAG, "getUserIdForAMPSdk userIdForAmp=" + userIdForAmp + ",loginId=" + mLoginId);
        }
        return userIdForAmp;
    }

}
