/*
 * Wraps an IEgoAccount, which is either the local WXContextDefault or a proxy. Most getters read
 * from it each time and copy the result into a field. Init state, an app id override and the
 * PC-online flags are kept only in this object. The receive-while-PC-online setting is loaded
 * lazily from preferences under a key built from mId. The cloud values are serialized to a JSON
 * string by getExtraInfo and restored by setExtraInfo. The raw id lives in mEgo, while its
 * converted form is cached in mLId.
 */
package com.alibaba.mobileim.channel;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType.WXInitState;
import com.alibaba.mobileim.channel.constant.WXType.WXLoginState;
import com.alibaba.mobileim.channel.constant.WXType.WXOnlineState;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EgoAccount {
	private static final String TAG = "EgoAccount";
	private static final String APITAG = "EgoAccount.api";
	private IEgoAccount mEgo;
	private String mAuthUrl = null;
	private String mToken = null;
	private String mSignValue = null;
	private String mSignKey = null;
	private String mAccount;
	private String mId;
	private String mLId;
	private LoginParam mParam;
	private int initState;
	private WXOnlineState mOnlineState = WXOnlineState.online;
	private long mCloudOpenTime;
	private int appid;
	private boolean mIsPCWWOnline;

	private boolean mPushMsgWhenPCWWOnline;
	private Boolean mIsReceiveMsgWhenPCWWOnline;

	/**
	 * Fails with WXRuntimeException on null. mId starts as the raw account string and is pushed to
	 * mEgo as its id.
	 */
	EgoAccount(IEgoAccount contextWx) throws WXRuntimeException, RemoteException {

		mParam = new LoginParam();
		if (contextWx == null) {
			throw new WXRuntimeException("IWXContext object is null.");
		}
		this.mEgo = contextWx;
		this.mAccount = contextWx.getAccount();
		this.mId = mAccount;
		this.mEgo.setId(mId);
	}

	public int getAppid() {
		// A value of 0 means no override, so the IMChannel app id is used; calling setAppid(0)
		// restores that default.
		return appid == 0 ? IMChannel.getAppId() : appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public LoginParam getLoginParam(){
		return mParam;
	}

	public IEgoAccount asInterface() {
		return mEgo;
	}

	public WXOnlineState getOnlineState() {
		mOnlineState = WXOnlineState.valueOf(mEgo.getOnlineState());
		return mOnlineState;
	}

	public void setOnlineState(WXOnlineState onlineState) {
		mEgo.setOnlineState(onlineState.getValue());
		this.mOnlineState = onlineState;
	}

	public WXOnlineState getLastOnlineState(){
		return WXOnlineState.valueOf(mEgo.getLastOnlineState());
	}

	public WXLoginState getLoginState() {
		return WXLoginState.valueOf(mEgo.getLoginState());
	}

	public WXInitState getInitState() {
		try {
			// If the stored int cannot be converted, the failure is logged and idle is returned.
			return WXInitState.valueOf(initState);
		} catch (Throwable e) {
			WxLog.w(TAG, "getInitState", e);
		}
		return WXInitState.idle;
	}

	public void setInitState(WXInitState initState) {
		this.initState = initState.getValue();
	}

	public String getAccount() {
		mAccount = mEgo.getAccount();
		// Always reads mEgo, then converts the account with IMChannel.sAppId; the returned value
		// is the converted one, while mAccount keeps the raw one.
		return AccountUtils.getLAccountOrId(mAccount, IMChannel.sAppId); 
	}

	public String getToken() {
		mToken = mEgo.getLoginToken();
		return mToken;
	}

	public void setSignWebToken(String webToken, String h5Token) {
		// Writes to mEgo first; getSignKey and getSignValue read back from mEgo, not from these
		// fields.
		mEgo.setSignWebToken(webToken, h5Token);
		this.mSignKey = webToken;
		this.mSignValue = h5Token;
	}

	public void resetToken(String token) {
		mEgo.updateTokenAfterBindPhone(token);
		this.mToken = token;
	}
	
	public String getEgoId() {
		return mEgo.getId();
	}

	public String getID() {
		// Computed from mEgo and cached until setID clears mLId.
		if (mLId == null) {
			// Also refreshes mId from mEgo, and mId is the prefix of the preference keys used
			// below.
			mId = mEgo.getId();
			mLId = AccountUtils.getLAccountOrId(mId, IMChannel.sAppId);
		}
		return mLId;
	}
	
	public void setID(String id) {
		// mEgo receives the raw id. The local mId takes the converted id only when it was empty
		// before; mLId is cleared so that getID reads the new id.
		if(TextUtils.equals(mId, id)) {
			return ;
		}
		mEgo.setId(id);
		String lid = AccountUtils.getLAccountOrId(id, IMChannel.sAppId);
		// If mId was already set it keeps its old value, so preference keys stay on the earlier id
		// until getID refreshes mId.
		if(TextUtils.isEmpty(mId)) {
			mId = lid;
		}
		mLId = null;
	}

	public String getSignKey() {
		mSignKey = mEgo.getSignKey();
		return mSignKey;
	}

	public String getSignValue() {
		mSignValue = mEgo.getSignValue();
		return mSignValue;
	}

	public String getAuthUrl() {
		mAuthUrl = mEgo.getAuthUrl();
		return mAuthUrl;
	}

	public boolean isLoginSuccess() {
		return WXLoginState.valueOf(mEgo.getLoginState()) == WXLoginState.success;
	}

	// 获得服务器时间
	public long getServerTime() {
		return mEgo.getServerTime();
	}

	public long getCloudOpenTime() {
		mCloudOpenTime = mEgo.getCloudGetQStatBTime();
		return mCloudOpenTime;
	}

	private static final String CloudGetQStatBtime = "CloudGetQStatBtime";
	private static final String CloudExpire = "CloudExpire";
	private static final String CloudState = "CloudState";
	private static final String CloudToken = "CloudToken";
	private static final String CloudTokenTime = "CloudTokenTime";
	private static final String CloudUniqKey = "CloudUniqKey";
	private static final String CloudQToken = "CloudQToken";

	public String getExtraInfo() {
		// Writes six cloud values under the key constants; a JSONException is logged and the
		// partly filled object is still returned.
		JSONObject json = new JSONObject();
		try {
			json.put(CloudExpire, mEgo.getCloudExpire());
			json.put(CloudGetQStatBtime, mEgo.getCloudGetQStatBTime());
			json.put(CloudState, mEgo.isCloudOpened());
			json.put(CloudToken, mEgo.getCloudToken());
			json.put(CloudTokenTime, mEgo.getCloudTokenTime());
			json.put(CloudUniqKey, mEgo.getCloudUniqKey());
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return json.toString();
	}

	public void setExtraInfo(String extra) {
		// Null or empty input is ignored, and each key is applied only if present, so missing keys
		// keep mEgo's values. For example, {"CloudState":true} sets only the opened flag. A
		// wrongly typed value throws, is logged, and skips the keys after it.
		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject json = new JSONObject(extra);
				if (json.has(CloudExpire)) {
					mEgo.setCloudExpire(json.getLong(CloudExpire));
				}
				if (json.has(CloudGetQStatBtime)) {
					mEgo.setCloudGetQStatBTime(json.getLong(CloudGetQStatBtime));
				}

				if (json.has(CloudState)) {
					mEgo.setCloudIsOpened(json.getBoolean(CloudState));
				}
				if (json.has(CloudToken)) {
					mEgo.setCloudToken(json.getString(CloudToken));
				}
				if (json.has(CloudTokenTime)) {
					mEgo.setCloudTokenTime(json.getLong(CloudTokenTime));
				}
				if (json.has(CloudUniqKey)) {
					mEgo.setCloudUniqKey(json.getString(CloudUniqKey));
				}

			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
	}

	/**
	 * 账号是否允许pc在线时接收消息
	 */
	public boolean isNotifyMsgWhenPCWWOnline(){
		// Besides returning the setting, it pushes the value to MessageNotificationManager.
		boolean isRecieve = getReceiveMsgWhenPCWWOnline();
		MessageNotificationManager.getInstance().setReceive(isRecieve);
		return isRecieve;
	}
	
	/**
	 * 账号是否允许pc在线时接收消息
	 */
	public void setNotifyMsgWhenPCWWOnline(boolean isReceive){
		// Updates memory, the notification manager and the "MsgRemindSettings" preference under
		// mId + "_ReceiveMsgWhenPCWWOnline"; apply() writes asynchronously.
		mIsReceiveMsgWhenPCWWOnline = isReceive;
		MessageNotificationManager.getInstance().setReceive(isReceive);
		IMPrefsTools.getPreferences(SysUtil.sApp, "MsgRemindSettings")
				.edit()
				.putBoolean(mId+"_ReceiveMsgWhenPCWWOnline",isReceive)
				.apply();
	}
	
	/**
	 * pc旺旺在线
	 */
	public boolean isPCWWOnline(){
		// The flag defaults to false and changes only through setPCWWOnline; reading it also
		// re-syncs the manager.
		MessageNotificationManager.getInstance().setPcWWOnline(mIsPCWWOnline);
		return mIsPCWWOnline;
	}
	
	protected void setPCWWOnline(boolean isOnline){
		MessageNotificationManager.getInstance().setPcWWOnline(isOnline);
		this.mIsPCWWOnline = isOnline;
	}
	
	public boolean isProxy(){
		// True for any implementation other than WXContextDefault.
		return !(mEgo instanceof WXContextDefault);
	}
	
	public void setPushMsgWhenPCWWOnline(boolean isPush){
		// Held only in memory, unlike the receive setting, which is persisted.
		this.mPushMsgWhenPCWWOnline = isPush;
	}
	
	public boolean isPushMsgWhenPCWWOnline(){
		return mPushMsgWhenPCWWOnline;
	}
	
	public String getDisplayNick(){
		return mEgo.getDisplayNick();
	}
	
	private boolean getReceiveMsgWhenPCWWOnline(){
		// Null means not yet loaded; the stored value is read once, defaulting to true when
		// absent, then cached.
		if(mIsReceiveMsgWhenPCWWOnline == null){
	        mIsReceiveMsgWhenPCWWOnline = IMPrefsTools.getPreferences(SysUtil.sApp, "MsgRemindSettings")
	                .getBoolean(mId+"_ReceiveMsgWhenPCWWOnline", true);
		}
        return mIsReceiveMsgWhenPCWWOnline;
	}
	
}
