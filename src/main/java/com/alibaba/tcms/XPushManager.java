package com.alibaba.tcms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.action.param.CallTcmsParam;
import com.alibaba.tcms.client.ResultMessage;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.notice.NotificationAppConfig;
import com.alibaba.tcms.parser.TCMResultParser;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class XPushManager implements IPushManager {
	private final static String TAG = "XPushManager";

	// 发送类消息的返回类型
	private static TCMResult<String> emptyStringResult = new TCMResult<String>();
	private static TCMResult<Boolean> emptyBooleanResult = new TCMResult<Boolean>();

	private XPushManager() {
	};

	public static XPushManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
	 * initialisation makes that creation happen once.
	 */
	private static class SingletonHolder {
		private static final XPushManager INSTANCE = new XPushManager();
	}

	/**
	 * Filled by getDeviceId after the first non-empty read from PersistManager, and then returned
	 * without reading storage again.
	 */
	private String deviceId;

	/**
	 * Set at the end of init and cleared by recycle, so init runs once per recycle cycle.
	 */
	private boolean inited; // xpush通道是否初始化

	/**
	 * Static and set only by init; it is sent with every command and is part of each client-id
	 * preference key.
	 */
	public static String appKey;

	/**
	 * Starts true and is not changed anywhere in this class; updateDeviceToken does nothing while
	 * it is false.
	 */
	private boolean pushEnable = true;// 表示是否启用推送

	/**
	 * Holds clientId plus token value for each token update in flight; add returns false for a
	 * duplicate, so a repeat request is dropped until the callback removes the key on success or
	 * error.
	 */
	private Set<String> updateDeviceTokenCache = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 鉴定手机
	 * 
	 * @return
	 */
	public synchronized String getDeviceId() {

		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "getDeviceId----------------->" + deviceId);

		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		// The stored value may hold several parts joined by "___", and only the first part is the
		// device id: "abc___xyz" yields "abc". A stored "___" splits into an empty array, so "" is
		// returned and nothing is cached.
		String id = PersistManager.getInstance().getString(SysUtil.sApp, "push_device_id_key_v1", "");
		if (!TextUtils.isEmpty(id)) {
			String[] ids = id.split("___");
			if (ids != null && ids.length > 0) {
				deviceId = ids[0];
				return ids[0];
			} else {
				return "";
			}
		} else {
			return "";
		}

	}

	/**
	 * 鉴定账号
	 * 
	 * @return
	 */
	public synchronized TCMResult<String> getClientId() {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "getClientId----------------->");

		// The service call below returns its reply directly, so it must run off the main thread.
		throwIfOnMainThread();
		TCMResult<String> result = emptyStringResult;
		// Code 98 means appKey is empty, which is the case until init has been called.
		if (TextUtils.isEmpty(appKey)) {
			result = new TCMResult<String>();
			result.setCode(98);
			return result;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
		String clientId = sp.getString("push_client_id_key_" + appKey, "");
		// A cached client id is trusted only if its first 8 characters equal those of the device
		// id, e.g. "ABCD1234xy" against "ABCD1234q". Ids of 8 characters or fewer never pass, so
		// the service is asked instead.
		if (!TextUtils.isEmpty(clientId)) {
			String devId = getDeviceId();
			if (clientId.length() > 8 && devId.length() > 8) {
				if (clientId.substring(0, 8).equals(devId.substring(0, 8))) {
					result = new TCMResult<String>();
					result.setCode(0);
					result.setData(clientId);
					return result;
				}
			}
		}
		CallTcmsParam tcmsParam = new CallTcmsParam(appKey);
		ResultMessage resultMessage = callPushService(tcmsParam.toString(), "xpushnative://xpush/getClientId");
		if (resultMessage == null) {
			return result;
		}
		String msg = resultMessage.getResult();
		if (TextUtils.isEmpty(msg)) {
			return result;
		}
		// The parser turns the reply's data field into its string form; null data stays null.
		TCMResultParser<String> parser = new TCMResultParser<String>() {
			@Override
			protected String convertData(Object data) {
				return data != null ? data.toString() : null;
			}
		};
		result = parser.unPackData(msg);
		if (result == null) {
			result = emptyStringResult;
		}
		// On success the id is saved first, then checked against the device id by the same
		// 8-character rule. On a mismatch the cache entry is blanked and the fallback result is
		// returned. When either id has 8 characters or fewer, the result is kept only if there is
		// no device id.
		if (result.isSuccess()) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("push_client_id_key_" + appKey, result.getData());
			if (result.getData().length() > 8 && getDeviceId().length() > 8) {
				if (!result.getData().substring(0, 8).equals(getDeviceId().substring(0, 8))) {
					result = emptyStringResult; // 不同设备
					edit.putString("push_client_id_key_" + appKey, "");
				}
			} else {
				if (!TextUtils.isEmpty(getDeviceId())) {
					result = emptyStringResult;
					edit.putString("push_client_id_key_" + appKey, "");
				}
			}
			// apply writes the edit in the background, so this method does not wait for disk.
			edit.apply();
		}
		return result;
	}

	/**
	 * Blocking form: returns the service's ResultMessage to the caller.
	 */
	private ResultMessage callPushService(String params, String command) {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "callPushService----------------->" + "params: " + params + ", command: " + command);

		return VConnManager.getInstance().callPushService(params, command);
	}

	/**
	 * Non-blocking form: the outcome is delivered to the callback instead of being returned.
	 */
	private void callPushService(String params, String command, IWxCallback callback) {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "callPushService----------------->" + "params: " + params + ", command: " + command);

		VConnManager.getInstance().callPushService(params, command, callback);
	}

	/**
	 * 设置消息响对象
	 * 
	 * @param pushListener_
	 */
	public void setPushListener(PushListener pushListener_) {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "callPushService----------------->" + "listener: " + pushListener_);
		TCMListenerManager.getInstance().setTcmListener(pushListener_);
	}

	/**
	 * 初始化推送服务
	 */
	public void init(Context applicationContext, final String appKey_, final PushListener pushListener_) {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "init----------------->" + "inited: " + inited + ", appKey: " + appKey_);
		// A second init is ignored until recycle clears the flag, so a new appKey or listener
		// passed here has no effect.
		if (inited) {
			return;
		}
		appKey = appKey_;
		// Default notification icon is the application's own icon; a later setNoticeAppIcon call
		// overrides it.
		setNoticeAppIcon(applicationContext.getApplicationInfo().icon);

		// Only a connection failure reaches the listener, as onServiceStatus(false); success is
		// not reported.
		VConnManager.getInstance().init(applicationContext, appKey_, new ChannelConnectionListener() {

			@Override
			public void channelConnectSuccess() {
			}

			@Override
			public void channelConnectFails() {
				if (pushListener_ != null) {
					pushListener_.onServiceStatus(false);
				}
			}
		});
		TCMListenerManager.getInstance().setTcmListener(pushListener_);
		inited = true;
	}

	/**
	 * 回收推送服务资源
	 */
	public void recycle() {
		if (!inited) {
			return;
		}
		// Stops the service chosen by ServiceChooseHelper for this app, then allows init again.
		ServiceChooseHelper.stopService(SysUtil.sApp);
		inited = false;
	}

	/**
	 * 解除本地账号绑定
	 */
	TCMResult<Boolean> unRegClientId() {
		return unRegClientId(appKey);
	}

	/**
	 * 解除本地全部账号绑定
	 */
	TCMResult<Boolean> unRegClientId(String appKey) {
		throwIfOnMainThread();
		TCMResult<Boolean> result = emptyBooleanResult;
		if (TextUtils.isEmpty(XPushManager.appKey)) {
			result = new TCMResult<Boolean>();
			result.setCode(98);
			return result;
		}
		ResultMessage resultMessage = callPushService(appKey, "xpushnative://xpush/unregClientId");
		if (resultMessage == null) {
			return result;
		}
		String msg = resultMessage.getResult();
		if (TextUtils.isEmpty(msg)) {
			return result;
		}
		TCMResultParser<Boolean> parser = new TCMResultParser<Boolean>() {
			@Override
			protected Boolean convertData(Object data) {
				// "true" in any letter case gives true; any other text gives false.
				return data != null ? Boolean.parseBoolean(data.toString()) : null;
			}
		};
		result = parser.unPackData(msg);
		if (result == null) {
			result = emptyBooleanResult;
		}
		return result;
	}

	/**
	 * The getters below read the extras of a delivered push intent; getMessageId returns 0 when
	 * the id extra is absent.
	 */
	public String getMessageType(Intent intent) {
		return intent.getStringExtra("xpush_type");
	}

	public long getMessageId(Intent intent) {
		return intent.getLongExtra("xpush_msg_id", 0);
	}

	public String getMessage(Intent intent) {
		return intent.getStringExtra("xpush_data");
	}

	public String getMessageSign(Intent intent) {
		return intent.getStringExtra("xpush_msg_sign");
	}

	/**
	 * 设置通知栏图标
	 */
	public void setNoticeAppIcon(int drawableId) {
		// Writes a static field shared by all notification code, so it affects every notification
		// shown after the call.
		NotificationAppConfig.appIcon = drawableId;
	}

	/**
	 * 设置通知声音
	 */
	public void setNoticeSound(int rawId) {
		NotificationAppConfig.appNoticeSound = rawId;
	}

	private void throwIfOnMainThread() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("TCMSManager must be invoked not in the main thread.");
		}
	}

	/**
	 * 获取服务器当前时间
	 */
	public long getServiceTime() {
		throwIfOnMainThread();
		// Local clock is the fallback, returned when there is no reply, the parse fails, the
		// result is unsuccessful, or the remote time is not positive.
		long serviceTime = System.currentTimeMillis();
		ResultMessage resultMessage = callPushService(null, "xpushnative://xpush/getServiceTime");
		if (resultMessage == null) {
			return serviceTime;
		}
		String msg = resultMessage.getResult();
		if (TextUtils.isEmpty(msg)) {
			return serviceTime;
		}
		TCMResultParser<Long> parser = new TCMResultParser<Long>() {
			@Override
			protected Long convertData(Object data) {
				return data != null ? Long.parseLong(data.toString()) : null;
			}
		};
		TCMResult<Long> result = parser.unPackData(msg);
		if (result == null) {
			result = new TCMResult<Long>();
		}
		if (result.isSuccess()) {
			long remoteTime = result.getData();
			if (remoteTime > 0) {
				serviceTime = remoteTime;
			}
		}
		return serviceTime;
	}

	public void setDebug(final int isDebug) {
		// Posted to the thread pool because the blocking call must not run on a caller's main
		// thread; the reply is ignored.
		WXThreadPoolMgr.getInstance().post(new Runnable() {

			@Override
			public void run() {
				callPushService(isDebug + "", "xpushnative://xpush/setDebug");
			}
		});
	}

	public void switchEnv(TcmsEnvType env) {
		// The environment is sent as its ordinal, as a string.
		final int ordinal = env.ordinal();
		WXThreadPoolMgr.getInstance().post(new Runnable() {
			@Override
			public void run() {
				callPushService(ordinal + "", "xpushnative://xpush/switchEnv");
			}
		});
		// Clears every entry in the default preferences, including cached client ids and
		// "TCMS_ENV", right away, without waiting for the posted command to run.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Entries accumulate, each followed by ";": adding "a" then "b" gives "a;b;". Nothing here
	 * clears it, and commitEvent sends it as log_extra.
	 */
	public static StringBuffer extraInfo;

	public static synchronized void addExtraInfo(String extra) {
		if (extraInfo == null) {
			extraInfo = new StringBuffer();
		}
		extraInfo.append(extra).append(";");
	}

	/**
	 * 记录事件(已进入消息队列)
	 */
	public void commitEvent(int type, String eventId, String page, String arg1, String arg2, String arg3, Properties properties, boolean withReport,
			String secAppkey) {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "commitEvent----------------->" + "page: " + page + ", eventId: " + eventId);
		throwIfOnMainThread();

		Intent intent = new Intent();
		// Null page and arg values are sent as "", so the service always receives these extras.
		intent.putExtra("command", "xpushnative://xpush/userTrackEvent?null");
		intent.putExtra("log_type", type);
		intent.putExtra("log_event_id", eventId);
		intent.putExtra("log_page", page == null ? "" : page);
		intent.putExtra("log_arg1", arg1 == null ? "" : arg1);
		intent.putExtra("log_arg2", arg2 == null ? "" : arg2);
		intent.putExtra("log_arg3", arg3 == null ? "" : arg3);
		if (!TextUtils.isEmpty(secAppkey)) {
			intent.putExtra("log_appkey", secAppkey);
		}
		intent.putExtra("log_with_report", withReport);
		if (!TextUtils.isEmpty(extraInfo)) {
			intent.putExtra("log_extra", extraInfo.toString());
		}
		String sig = SysUtil.sSignature;

		if (!TextUtils.isEmpty(sig)) {
			intent.putExtra("log_sig", sig);
		}

		// Each property becomes a string extra; a key or value that is not a String throws
		// ClassCastException at the cast.
		if (properties != null && !properties.isEmpty()) {
			Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				intent.putExtra((String) entry.getKey(), (String) entry.getValue());
			}
		}

		// The event goes to TCMSService in whichever app package ServiceChooseHelper selects.
		String appname = ServiceChooseHelper.chooseService(SysUtil.sApp).appname;

		ComponentName name = new ComponentName(appname, TCMSService.class.getName());
		intent.setComponent(name);
		SysUtil.startServiceSafely(intent);

	}

	public void stopService() {
		VConnManager.getInstance().stopService();
	}

	public void startService() {
		VConnManager.getInstance().startService();
	}

	/**
	 * 获取当前环境
	 */
	public TcmsEnvType getCurrentEnv() {

		// When environment switching is not allowed, ONLINE is always returned and the stored
		// index is not read.
		if (!SysUtil.canSwitchImEnv()) {
			return TcmsEnvType.ONLINE;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
		int idx = prefs.getInt("TCMS_ENV", 0);
		// An index at or past the end of TcmsEnvType.values() falls back to ONLINE; a missing
		// value reads as 0.
		if (idx >= TcmsEnvType.values().length) {
			return TcmsEnvType.ONLINE;
		}

		return TcmsEnvType.values()[idx];
	}

	/**
	 * 更新推送信息
	 */
	public void updateDeviceToken() {
		if (SysUtil.isDebug())
			Log.d("TCMS.XPush", "updateDeviceToken----------------->" + "pushEnable: " + pushEnable);
		if (!pushEnable)
			return;
		// Reads only the cached preference, so this check runs on the caller's thread without
		// calling the service; with no cached id nothing is sent.
		final String clientId = getClientId(appKey);
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		WXThreadPoolMgr.getInstance().post(new Runnable() {

			@Override
			public void run() {
				// getXPushToken reads the same preference again, so the token value is normally
				// equal to clientId, making a key like "C1C1".
				final DeviceToken token = getXPushToken();
				final String key = clientId + token.getValue();
				if (!updateDeviceTokenCache.add(key)) {
					return;
				}
				updateDeviceToken(clientId, token, new IWxCallback() {

					@Override
					public void onSuccess(Object... results) {
						updateDeviceTokenCache.remove(key);
					}

					@Override
					public void onError(int code, String info) {
						updateDeviceTokenCache.remove(key);
					}

					@Override
					public void onProgress(int progress) {
					}

				});
			}
		});
	}

	/**
	 * 更新推送信息
	 */
	private void updateDeviceToken(String clientId, DeviceToken token, IWxCallback callback) {
		// Runs on a pool thread when reached from updateDeviceToken(), so this check passes there.
		throwIfOnMainThread();
		if (TextUtils.isEmpty(clientId))
			return;
		if (token == null)
			return;

		CallTcmsParam tcmsParam = new CallTcmsParam(appKey);
		tcmsParam.str1 = clientId;
		tcmsParam.token = token;
		callPushService(tcmsParam.toString(), "xpushnative://xpush/updateDeviceToken", callback);

	}

	/**
	 * 获取XPush的token
	 */
	public DeviceToken getXPushToken() {
		// Builds a type 6 "production" token whose value is the cached client id, which is "" if
		// none is cached.
		final String clientId = getClientId(appKey);
		DeviceToken token = new DeviceToken();
		token.setCert("production");
		token.setType(6);
		token.setValue(clientId);
		return token;
	}

	/**
	 * 获取GCM的token
	 */
	public DeviceToken getGCMToken() {
		// Only the type is set; no value is filled in.
		DeviceToken token = new DeviceToken();
		token.setType(4);
		return token;
	}

	/**
	 * 获取appKey对应的本地缓存clientID
	 * 
	 * @return
	 */
	public String getClientId(String appKey) {
		// Cache-only lookup with no service call and no main-thread check; returns "" when nothing
		// is stored for this appKey.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
		String clientId = sp.getString("push_client_id_key_" + appKey, "");
		return clientId;
	}

	/**
	 * 是否需要启用角标
	 * 
	 * @param enable
	 */
	public void needBadge(boolean enable) {
		// Unlike the notification setters below, this sends the "NB" flag without checking
		// sInetMode or appKey.
		ComponentName name = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		intent.putExtra("NB", enable);
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * 初始化推送通知消息参数
	 * 
	 * @param largeIconId
	 *            通知的大图标，参数为"R.drawable.XXX"
	 * @param smallIconId
	 *            通知的小图标，参数为"R.drawable.XXX"
	 * @param soundId
	 *            通知的音乐，参数为"R.raw.XXX"
	 */
	public void initNotificationConfigs(final int largeIconId, final int smallIconId, final int soundId) {
		// Bit 0 of sInetMode must be set, otherwise the request is dropped without notice; the
		// other notification setters use the same gate.
		if ((SysUtil.sInetMode & 0x01) == 0) {
			return;
		}
		if (TextUtils.isEmpty(appKey)) {
			// 未初始化
			return;
		}
		ComponentName name = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		intent.setAction("init_notification");
		// This overload sends the sound as resource id "SID"; the other overload sends a name
		// under "SN".
		intent.putExtra("SIC", smallIconId);
		intent.putExtra("LIC", largeIconId);
		intent.putExtra("SID", soundId);
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * 初始化推送通知消息参数
	 * 
	 * @param largeIconId
	 *            通知的大图标，参数为"R.drawable.XXX"
	 * @param smallIconId
	 *            通知的小图标，参数为"R.drawable.XXX"
	 * @param soundName
	 *            通知的音乐名
	 */
	public void initNotificationConfigs(int largeIconId, int smallIconId, String soundName) {
		if ((SysUtil.sInetMode & 0x01) == 0) {
			return;
		}
		if (TextUtils.isEmpty(appKey)) {
			// 未初始化
			return;
		}
		ComponentName name = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		intent.setAction("init_notification");
		intent.putExtra("SIC", smallIconId);
		intent.putExtra("LIC", largeIconId);
		intent.putExtra("SN", soundName);
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * 设置推送是否播放声音
	 * 
	 * @param enable
	 *            true为播放
	 */
	public void needSound(boolean enable) {
		// The same bit-0 gate applies, but unlike initNotificationConfigs there is no appKey
		// check, so this can be sent before init.
		if ((SysUtil.sInetMode & 0x01) == 0) {
			return;
		}

		ComponentName name = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		intent.setAction("init_notification_sound");
		intent.putExtra("NS", enable);
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * 设置推送是否震动
	 * 
	 * @param enable
	 *            true为震动
	 */
	public void needVibrate(boolean enable) {
		if ((SysUtil.sInetMode & 0x01) == 0) {
			return;
		}

		ComponentName name = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		intent.setAction("init_notification_vibrate");
		intent.putExtra("NV", enable);
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * 设置推送不被打扰的时间段
	 * 
	 * @param strtHour
	 *            起始小时
	 * @param strtMin
	 *            起始分钟
	 * @param endHour
	 *            结束小时
	 * @param endMin
	 *            结束分钟
	 */
	public void setNotDisturbTime(int strtHour, int strtMin, int endHour, int endMin) {
		if ((SysUtil.sInetMode & 0x01) == 0) {
			return;
		}

		ComponentName name = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		intent.setAction("init_notification_not_disturb");
		// Hours and minutes are passed to the service as given, with no range check here.
		intent.putExtra("SH", strtHour);
		intent.putExtra("SM", strtMin);
		intent.putExtra("EH", endHour);
		intent.putExtra("EM", endMin);
		SysUtil.startServiceSafely(intent);
	}

	/**
	 * Empty body: the call is accepted and has no effect.
	 */
	@Deprecated
	public void initMiPushParam(String miId, String miKey) {
	}

}
