/*
 * Holds the credentials and connection settings for one login and carries them across process
 * boundaries as a Parcelable. writeToParcel and the private Parcel constructor must write and read
 * the same fields in exactly the same order and types; adding a field means changing both in step.
 * Strings default to empty, the password type defaults to password, the channel type to TCMS and
 * the account type to OpenIM. The device, OS, allot, version and app id setters are
 * package-private, so those values are filled in inside this package, while credentials and
 * options are public. The listener is not parceled, so a copy rebuilt from a Parcel has a null
 * listener.
 */
package com.alibaba.mobileim.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IChannelListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类只保存需要暴露给用户的属性
 */
public  class LoginParam implements Parcelable {
    private static final String TAG = "LoginParam";
    /**
     * Values for mTCPChannelType; toString prints "tcms" only for 1, so both 2 and 3 appear as
     * "tcp".
     */
    public static final int CHANNEL_TCMS = 1;
    public static final int CHANNEL_TCP = 2;
    public static final int CHANNEL_AUTO = 3;
    /**
     * Values for mAccountType, which defaults to the OpenIM type.
     */
    public static final int ACCOUNTTYPE_WANGXIN = 0;
    public static final int ACCOUNTTYPE_OPENIM = 1;
    private String mPassword = "";
    private String mToken = "";
    /**
     * Must not be null when parceled, because writeToParcel calls getValue on it.
     */
    private WXType.WXPwdType mPwdType = WXType.WXPwdType.password;
    private String mLastIp = "";
    private String mSsoParam = "";
    private String mSessionId = "";
    private String mSecret = "";
    private String mAuthCode = "";
    private String mAuthUrl = "";
    private String mUuid = "";
    private byte mDevType;
    private String mOsVer = "";
    private String mOsType = "";
    private String mAllotUrl = "";
    private byte mAllotType;
    private String mWxVersion = "";
    private int mAppId;
    /**
     * Both maps start as null and are parceled with writeMap, so a null map comes back as null on
     * the reading side.
     */
    private Map<String, String> mAttrs;
    private Map<String, String> mConfigAttrs;
    /** 附加字段，用于放login的附加数据 */
    private String mExtraData = "";
    /** 选择信道标识**/
    private int mTCPChannelType = CHANNEL_TCMS;

    private int mAccountType = ACCOUNTTYPE_OPENIM;
    public String mClientId = "";

    private IChannelListener mListener;

    public Map<String, String> getAttrs() {
        return mAttrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        mAttrs = attrs;
    }

    public Map<String, String> getConfigAttrs() {
        return mConfigAttrs;
    }

    public void setConfigAttrs(Map<String, String> mConfigAttrs) {
        this.mConfigAttrs = mConfigAttrs;
    }

    public LoginParam() {}

    /**
     * Reads in the same order that writeToParcel writes; for example, the fourth read is mLastIp
     * because the fourth write is mLastIp. A mismatch shifts every field after it.
     */
    private LoginParam(Parcel in) {
        mPassword = in.readString();
        mToken = in.readString();
        // The password type travels as its int value and is mapped back through WXPwdType.valueOf.
        mPwdType = WXType.WXPwdType.valueOf(in.readInt());
        mLastIp = in.readString();
        mSsoParam = in.readString();
        mSessionId = in.readString();
        mSecret = in.readString();
        mAuthCode = in.readString();
        mAuthUrl = in.readString();
        mUuid = in.readString();
        mDevType = in.readByte();
        mOsVer = in.readString();
        mOsType = in.readString();
        mAllotUrl = in.readString();
        mAllotType = in.readByte();
        mWxVersion = in.readString();
        mAppId = in.readInt();
        mExtraData = in.readString();
        mTCPChannelType = in.readInt();
        mAccountType = in.readInt();
        mClientId = in.readString();
        // Map contents are read with HashMap's class loader, which covers String keys and values.
        mAttrs = in.readHashMap(HashMap.class.getClassLoader());
        mConfigAttrs = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Required by Parcelable; it rebuilds an instance through the private Parcel constructor.
     */
    public static final Creator<LoginParam> CREATOR = new Creator<LoginParam>() {
        @Override
        public LoginParam createFromParcel(Parcel in) {
            return new LoginParam(in);
        }

        @Override
        public LoginParam[] newArray(int size) {
            return new LoginParam[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPassword);
        dest.writeString(mToken);
        dest.writeInt(mPwdType.getValue());
        dest.writeString(mLastIp);
        dest.writeString(mSsoParam);
        dest.writeString(mSessionId);
        dest.writeString(mSecret);
        dest.writeString(mAuthCode);
        dest.writeString(mAuthUrl);
        dest.writeString(mUuid);
        dest.writeByte(mDevType);
        dest.writeString(mOsVer);
        dest.writeString(mOsType);
        dest.writeString(mAllotUrl);
        dest.writeByte(mAllotType);
        dest.writeString(mWxVersion);
        dest.writeInt(mAppId);
        dest.writeString(mExtraData);
        dest.writeInt(mTCPChannelType);
        dest.writeInt(mAccountType);
        dest.writeString(mClientId);
        // mListener is left out here; only the data fields cross the parcel.
        dest.writeMap(mAttrs);
        dest.writeMap(mConfigAttrs);
    }

    /**
     * @return the listener
     */
    public IChannelListener getListener() {
        return mListener;
    }

    /**
     * @param listener
     *            the listener to set
     */
    public void setListener(MessageDispatcher listener) {
        mListener = listener;
    }

    /**
     * @return the mPwdType
     */
    public WXType.WXPwdType getPwdType() {
        return mPwdType;
    }

    /**
     * @param pwdType
     *            the mPwdType to set
     */
    public void setPwdType(WXType.WXPwdType pwdType) {
        mPwdType = pwdType;
    }

    /**
     * @return the lastIp
     */
    public String getLastIp() {
        return mLastIp;
    }

    /**
     * @param lastIp
     *            the lastIp to set
     */
    public void setLastIp(String lastIp) {
        mLastIp = lastIp;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * @return the devType
     */
    public byte getDevType() {
        return mDevType;
    }

    /**
     * @param devType the devType to set
     */
    void setDevType(byte devType) {
        mDevType = devType;
    }

    /**
     * @return the osVer
     */
    public String getOsVer() {
        return mOsVer;
    }

    /**
     * @param osVer
     *            the osVer to set
     */
    void setOsVer(String osVer) {
        mOsVer = osVer;
    }

    /**
     * @return the osType
     */
    public String getOsType() {
        return mOsType;
    }

    /**
     * @param osType
     *            the osType to set
     */
    void setOsType(String osType) {
        mOsType = osType;
    }

    /**
     * @return the allotUrl
     */
    public String getAllotUrl() {
        return mAllotUrl;
    }

    /**
     * @param allotUrl the allotUrl to set
     */
    void setAllotUrl(String allotUrl) {
        mAllotUrl = allotUrl;
    }

    /**
     * @return the allotType
     */
    public byte getAllotType() {
        return mAllotType;
    }

    /**
     * @param allotType the allotType to set
     */
    void setAllotType(byte allotType) {
        mAllotType = allotType;
    }

    /**
     * @return the mWXVersion
     */
    public String getWxVersion() {
        return mWxVersion;
    }

    /**
     * @param version
     *            the mWXVersion to set
     */
    void setWxVersion(String version) {
        mWxVersion = version;
    }

    /**
     * @return the mAppId
     */
    public int getAppId() {
        return mAppId;
    }

    /**
     * @param appId
     *            the mAppId to set
     */
    void setAppId(int appId) {
        mAppId = appId;
    }

    /**
     * @return the authCode
     *
     */
    public String getAuthCode() {
        return mAuthCode;
    }

    /**
     * @param authCode
     *            the authCode to set
     */
    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    /**
     * @return the mUuid
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * @param uuid
     *            the mUuid to set
     */
    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    /**
     * @return the mSsoParam
     */
    public String getSsoParam() {
        return mSsoParam;
    }

    /**
     * @param ssoParam
     *            the mSsoParam to set
     */
    public void setSsoParam(String ssoParam) {
        this.mSsoParam = ssoParam;
    }

    /**
     * @return the authurl
     */
    public String getAuthUrl() {
        return mAuthUrl;
    }

    /**
     * 设置authUrl
     *
     * @param authUrl
     *            the authurl to set
     */
    public void setAuthUrl(String authUrl) {
        this.mAuthUrl = authUrl;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * 设置用户的token
     */
    public void setToken(String credential) {
        this.mToken = credential;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String secret) {
        this.mSecret = secret;
    }

    /**
     * 扩展字段，用于放login的附加数据
     */
    public String getExtraData() {
        return mExtraData;
    }

    /**
     * 扩展字段，用于放login的附加数据
     */
    public void setExtraData(String mExtra) {
        this.mExtraData = mExtra;
    }

    /**
     * 选取TCP模式  1 为选择tcms , 2选择tcp长连接
     */
    public void setTCPChannelType(int tcpChannelType) {
        // The value is stored unchecked; any int other than 1 is printed as "tcp" by toString.
        this.mTCPChannelType = tcpChannelType;
    }

    public int getTCPChannelType() {
        return mTCPChannelType;
    }

    public int getAccountType() {
        return mAccountType;
    }

    /**
     * 选取accont模式 0为旺信 1为openim
     */
    public void setAccountType(int mAccountType) {
        this.mAccountType = mAccountType;
    }

    @Override
    public String toString() {
        // Only the password type, app id, version and channel are printed; password, token, secret
        // and other credential fields are left out. For example, mTCPChannelType 3 prints as
        // "tcp".
        return "mPwdType:" + mPwdType + " mAppId:" + mAppId + " mWxVersion:" + mWxVersion
                + " mTCPChannelType:" + (mTCPChannelType == CHANNEL_TCMS ? "tcms" : "tcp");
    }

}
