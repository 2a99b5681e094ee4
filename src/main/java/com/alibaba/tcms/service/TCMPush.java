/*
 * Wraps a native push client: each java_ method calls one native method, catches any Throwable,
 * logs it through PushLog and returns a fallback instead of throwing (0 for most int or long
 * results, -1001 for the device-token update, nothing for void methods). The static block runs
 * CallJNI.init() and then builds the shared instance, whose constructor immediately calls native
 * init(); finalize calls native uninit(). The start, init, register, getClientIdV1 and
 * getClientIdV2 wrappers retry once after sleeping one second on the caller's thread. register and
 * the getClientId variants return their text results by filling the caller's StringBuffer
 * arguments.
 */
package com.alibaba.tcms.service;

import com.alibaba.tcms.DeviceToken;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.jnilib.CallJNI;

import java.util.List;
import java.util.Map;

public class TCMPush {
	private static final String TAG = "TCMPush";

	/**
	 * Status codes; 0 (offline) is also what java_getTcmsStatus returns when the native call
	 * throws, so a failed query reads as offline.
	 */
	public static final int TCM_STATUS_OFFLINE = 0;
	public static final int TCM_STATUS_ONLINE = 1;
	public static final int TCM_STATUS_LOGINING = 2; 	//tcms正在登录中
	public static final int TCM_STATUS_FORCEDISCONNECT = 3;//你的账号在其他地方登录

	private int nTCMPush = 0;
	private static TCMPush sPush = null;

	static {
		// CallJNI.init() runs before the instance is built, and that constructor calls native
		// init(), so whatever CallJNI.init() sets up is done before the first native call.
		CallJNI.init();
		sPush = new TCMPush();
	}

	/**
	 * The constructor is public, so more instances can be made besides the shared one; each one
	 * runs native init() and, when finalized, native uninit().
	 */
	public TCMPush() {
		java_init();
	}

	/**
	 * Returns the instance built in the static block; java_init swallows every Throwable, so it is
	 * non-null whenever class initialization succeeded.
	 */
	public static TCMPush getInstance() {
		return sPush;
	}

	/**
	 * The shared instance stays reachable from the static field sPush, so this only runs for other
	 * instances that become unreachable.
	 */
	@Override
	protected void finalize() {
		java_uninit();
	}

	/**
	 * Returns nothing, so the caller cannot tell whether either attempt succeeded; a second
	 * failure produces a single log entry.
	 */
	public void java_start(String appKey, String appSecret, String cacheKey,
			String extra, String ext, String appName, int type) {
		try {
			start(appKey, appSecret, cacheKey, extra, ext, appName, type);
		} catch (Throwable e) {
			try {
				// Blocks the calling thread for about one second; if the sleep is interrupted, the
				// same catch takes it and the retry is skipped.
				Thread.sleep(1000);
				start(appKey, appSecret, cacheKey, extra, ext, appName, type);
			} catch (Throwable e1) {
				PushLog.e(TAG,"start error e=" + e.getMessage());
			}

		}
	}

	public void java_stop() {
		try {
			stop();
		} catch (Throwable e) {
			PushLog.e(TAG,"stop error e=" + e.getMessage());
		}
	}

	/**
	 * Unlike java_start, the first failure is logged before the retry, so two failures leave two
	 * log entries.
	 */
	public void java_init() {
		try {
			init();
		} catch (Throwable e) {
			PushLog.e(TAG,"init error e=" + e.getMessage());
			try {
				Thread.sleep(1000);
				init();
			} catch (Throwable e1) {
				PushLog.e(TAG,"init error again, e=" + e1.getMessage());
			}
		}
	}


	public void java_uninit() {
		try {
			uninit();
		} catch (Throwable e) {
			PushLog.e(TAG,"uninit error e=" + e.getMessage());
		}
	}

	/**
	 * The buffers are passed positionally, so clientId becomes the native audid output and userId
	 * the native ext output; 0 is returned only when both attempts throw.
	 */
	public int java_register(Map<String, String> config, String taobaoId,
			StringBuffer clientId, StringBuffer userId) {
		try {
			return register(config,taobaoId, clientId, userId);
		} catch (Throwable e) {
			try {
				Thread.sleep(1000);
				return register(config,taobaoId, clientId, userId);
			} catch (Throwable e1) {
				PushLog.e(TAG,"register error e=" + e.getMessage());
			}
		}
		return 0;
	}

	/**
	 * No retry here: one failed native call logs and returns 0.
	 */
	public int java_auth(Map<String, String> config, String clientId, String userId, String token) {
		try {
			return auth(config,clientId, userId, token);
		} catch (Throwable e) {
			PushLog.e(TAG,"auth error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_getTcmsStatus() {
		try {
			return getTcmsStatus();
		} catch (Throwable e) {
			PushLog.e(TAG,"getTcmsStatus error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_getXpushStatus() {
		try {
			return getXpushStatus();
		} catch (Throwable e) {
			PushLog.e(TAG,"getXpushStatus error e=" + e.getMessage());
		}
		return 0;
	}

	/**
	 * Single attempt, while the V1 and V2 variants below retry once after one second.
	 */
	public int java_getClientId(String userId, String ext, StringBuffer clientId) {
		try {
			return getClientId(userId, ext, clientId);
		} catch (Throwable e) {
			PushLog.e(TAG,"java_getClientId error e=" + e.getMessage());
		}

		return 0;
	}

	/**
	 * otherInfo is passed through unchanged to the native call along with the output buffer; when
	 * both attempts fail, the retry error is logged and then the first one.
	 */
	public int java_getClientIdV1(String userId, String ext, Map<Integer, String> otherInfo, StringBuffer clientId) {
		try {
			return getClientIdV1(userId, ext, otherInfo, clientId);
		} catch (Throwable e) {
			try {
				Thread.sleep(1000);
				return getClientIdV1(userId, ext, otherInfo, clientId);
			} catch (Throwable e1) {
				PushLog.e(TAG,"getClientIdV1 error again, e=" + e1.getMessage());
			}
			PushLog.e(TAG,"getClientIdV1 error e=" + e.getMessage());
		}

		return 0;
	}

	public int java_getClientIdV2(String userId, String ext, StringBuffer clientId) {
		try {
			return getClientIdV2(userId, ext, clientId);
		} catch (Throwable e) {
			PushLog.e(TAG, "getClientIdV2 error e="+ e.getMessage());
			try {
				Thread.sleep(1000);
				return getClientIdV2(userId, ext, clientId);
			} catch (Throwable e1) {
				PushLog.e(TAG,"getClientIdV2 error again, e=" + e1.getMessage());
			}
		}

		return 0;
	}
    /**
     * Returns -1001 rather than 0 when the native call throws, so a caller can tell a thrown error
     * from a 0 returned by the native side.
     */
    public int updateDevicetokenV2Wrapper(String userId, List<DeviceToken> devicetokens) {
		try {
			return updateDevicetokenV2(userId, devicetokens);
		} catch (Throwable e) {
			PushLog.e(TAG, "updateDevicetokenV2 error:" + e.getMessage());
		}
		return -1001;
	}
	/**
	 * The userId argument is passed as the native method's clientId parameter; the tag, alias and
	 * report wrappers below pass it the same way.
	 */
	public int java_enableMsgPush(String userId, int enable) {
		try {
			return enableMsgPush(userId, enable);
		} catch (Throwable e) {
			PushLog.e(TAG,"enableMsgPush error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_unregClientId(String clientId) {
		try {
			return unregClientId(clientId);
		} catch (Throwable e) {
			PushLog.e(TAG,"unregClientId error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_setTag(String userId, String tags) {
		try {
			return setTag(userId, tags);
		} catch (Throwable e) {
			PushLog.e(TAG,"setTag error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_unsetTag(String userId, String tags) {
		try {
			return unsetTag(userId, tags);
		} catch (Throwable e) {
			PushLog.e(TAG,"unsetTag error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_setListener(ITCMPushListener listener) {
		try {
			setListener(listener);
		} catch (Throwable e) {
			PushLog.e(TAG,"setListener error e=" + e.getMessage());
		}
	}

	public int java_bindAlias(String userId, String tag) {
		try {
			return bindAlias(userId, tag);
		} catch (Throwable e) {
			PushLog.e(TAG,"bindAlias error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_unbindAlias(String userId, String tag) {
		try {
			return unbindAlias(userId, tag);
		} catch (Throwable e) {
			PushLog.e(TAG,"unbindAlias error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_report(String userId, int reportType, String ext) {
		try {
			return report(userId, reportType, ext);
		} catch (Throwable e) {
			PushLog.e(TAG,"report error e=" + e.getMessage());
		}
		return 0;
	}

	/**
	 * Void result: a thrown error is only logged, so the caller cannot tell whether the interval
	 * was applied.
	 */
	public void java_setHeartbeatInterval(String userId, int interval, boolean mobile) {
		try {
			setHeartbeatInterval(userId, interval, mobile);
		} catch (Throwable e) {
			PushLog.e(TAG,"setHeartbeatInterval error e=" + e.getMessage());
		}
	}

	public int java_getHeartRemainTime() {
		try {
			return getHeartRemainTime();
		} catch (Throwable e) {
			PushLog.e(TAG,"getHeartRemainTime error e=" + e.getMessage());
		}
		return 0;
	}

	public int java_getHeartbeatInterval() {
		try {
			return getHeartbeatInterval();
		} catch (Throwable e) {
			PushLog.e(TAG,"getHeartbeatInterval error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_sendHeartbeat(boolean isMobileNetwork) {
		try {
			sendHeartbeat(isMobileNetwork);
		} catch (Throwable e) {
			PushLog.e(TAG,"sendHeartbeat error e=" + e.getMessage());
		}
	}

	/**
	 * The userId argument is passed as the native method's apphash parameter.
	 */
	public void java_startMonitor(String userId) {
		try {
			startMonitor(userId);
		} catch (Throwable e) {
			PushLog.e(TAG,"startMonitor error e=" + e.getMessage());
		}
	}

	public void java_stopMonitor() {
		try {
			stopMonitor();
		} catch (Throwable e) {
			PushLog.e(TAG,"stopMonitor error e=" + e.getMessage());
		}
	}

	/**
	 * Returns 0 when the native call throws, so callers cannot tell a failed query from a zero
	 * result.
	 */
	public long java_getServerTime() {
		try {
			return getServerTime();
		} catch (Throwable e) {
			PushLog.e(TAG,"getServerTime error e=" + e.getMessage());
		}
		return 0;
	}

	public void java_setTcpDataNetworkType(int type) {
		try {
			setTcpDataNetworkType(type);
		} catch (Throwable e) {
			PushLog.e(TAG,"setTcpDataNetworkType error e=" + e.getMessage());
		}
	}

	public void java_setTcmsDataNetworkType(int type) {
		try {
			setTcmsDataNetworkType(type);
		} catch (Throwable e) {
			PushLog.e(TAG,"setTcmsDataNetworkType error e=" + e.getMessage());
		}
	}

	public int java_checkSign(String appSecret, String sign) {
		try {
			return checkSign(appSecret, sign);
		} catch (Throwable e) {
			PushLog.e(TAG,"checkSign error e=" + e.getMessage());
		}
		return 0;
	}

	//native methods
	public native void init();
	public native void uninit();
	public native int register(Map<String, String> config,String taobaoId, StringBuffer audid, StringBuffer ext);
	public native int auth(Map<String, String> config,String audid, String alias, String token);
	public native void start(String appKey, String appSecret, String cacheKey, String extra, String ext, String appName, int mode);
	public native void stop();
	public native int getTcmsStatus();
	public native int getXpushStatus();
	public native int getClientId(String userId, String ext, StringBuffer clientId);
	public native int getClientIdV1(String userId, String ext, Map<Integer, String> otherInfo, StringBuffer clientId);
	public native int getClientIdV2(String userId, String ext, StringBuffer clientId);
	public native int updateDevicetokenV2(String userId, List<com.alibaba.tcms.DeviceToken> devicetokens);
	public native int enableMsgPush(String clientId, int enable);
	public native int unregClientId(String clientId);
	public native int setTag(String clientId, String tag);
	public native int unsetTag(String clientId, String tag);
	public native void setListener(ITCMPushListener listener);
	public native int bindAlias(String clientId,String alias);
	public native int unbindAlias(String clientId,String alias);
	public native int report(String clientId, int reportType, String content);
	public native void setHeartbeatInterval(String userId, int interval, boolean mobile);
	public native int checkSign(String appSecret, String sign);
	public native void switchTcmsConnectionIp(String ip);//通知底层修改tcms tcp ip
	/**
	 * These byte counters, like switchTcmsConnectionIp above, have no java_ wrapper, so any
	 * Throwable from them reaches the caller.
	 */
	public native long getNativeTotalBytes();
	public native long getNativeSendBytes();
	public native long getNativeReceiveBytes();
	public native long getServerTime();
	public native void setTcpDataNetworkType(int type);
	public native void setTcmsDataNetworkType(int type);
	public native int getHeartRemainTime();
	public native int getHeartbeatInterval();
	public native void sendHeartbeat(boolean isMobileNetwork);
	public native void startMonitor(String apphash);
	public native void stopMonitor();
}
