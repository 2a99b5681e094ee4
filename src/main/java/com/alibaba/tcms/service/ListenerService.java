/*
 * Processes push intents one at a time on the worker of TCMSIntentService, then stops itself.
 * checkTargetIntentIsValid accepts the "com.alibaba.tcms.TCMSRECEIVER" action, and accepts "dump"
 * only in debug builds. For receiver intents, the message type, payload and id are read through
 * XPushManager. Notice payloads are parsed as JSON, tracked, deduplicated by id and dispatched on
 * a pool thread to the registered PushListener or PushTypeMessageListener. Device-invalid and
 * client-id-update messages clear or store the client id in default SharedPreferences, and
 * log-monitor messages go to LogMonitorManager.
 */
package com.alibaba.tcms.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.LogMonitorManager;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.PushTypeMessageListener;
import com.alibaba.tcms.PushTypeMessageListenerManager;
import com.alibaba.tcms.TCMListenerManager;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.util.CustomPrinter;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends TCMSIntentService {

	private final static String TAG = "ListenerService";

	/**
	 * Holds the ids of notices already dispatched. The pool task checks this list and then adds to
	 * it, so a repeated msgId is dispatched once; nothing here removes ids.
	 */
	private List<Long> mMsgIds = new ArrayList<Long>();

	public ListenerService() {
		super("ListenerService");
	}

	public ListenerService(String name) {
		super(name);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onHandleIntentImpl(intent);

		// Asks the service to stop once this intent has been handled.
		stopSelf();
	}

	@Override
	protected boolean checkTargetIntentIsValid(Intent intent, int flags) {
		// Returns false for a null intent, for an empty action, and for any action other than the
		// two accepted ones; "dump" passes only when SysUtil.isDebug() is true.
		if (intent == null) {
			return false;
		}
		String action = intent.getAction();

		if (SysUtil.isDebug()) {
			Log.d("TCMS.ListenerService", "checkTargetIntentIsValid action: " + action);
		}
		if (TextUtils.isEmpty(action)) {
			return false;
		}
		if (action.equals("com.alibaba.tcms.TCMSRECEIVER")) {
			return true;
		} else if (action.equals("dump")) {
			if (SysUtil.isDebug()) {
				return true;
			}
		}

		return false;
	}

	private void onHandleIntentImpl(Intent intent) {
		try{
			if (intent == null){
				return;
			}
			String action = intent.getAction();
			if (SysUtil.isDebug()) {
				Log.d("TCMS.ListenerService", "onHandleIntentImpl action: " + action);
			}
			if (TextUtils.isEmpty(action)) {
				return;
			}
			// The app key is read once from XPushManager's static field. The tracking calls and
			// the async task below both use it.
			final String appkey = XPushManager.appKey;

			if (action.equals("com.alibaba.tcms.TCMSRECEIVER")){
				XPushManager push = XPushManager.getInstance();

				String type = push.getMessageType(intent);
				if (TextUtils.isEmpty(type)){
					return;
				}
				final String data = push.getMessage(intent);
				final long msgId = push.getMessageId(intent);
				if (type.equals("NOTICE_TYPE")){

					if (SysUtil.isDebug()) {
						// Only in debug builds: the string data + appkey + msgId is passed with
						// the sign to java_checkSign. For example, data "{}", appkey "k" and msgId
						// 5 give "{}k5".
						String sign = XPushManager.getInstance().getMessageSign(intent);
						if (!TextUtils.isEmpty(sign)){
							TCMPush.getInstance().java_checkSign(data + appkey + msgId, sign);
						}
					}

					if (TextUtils.isEmpty(data)){
						return;
					}
					int pushType = 0;
					String pushData = null;
					Integer ack = null;
					String eventid = null;
					// Only "type" is required. A missing "type" or malformed JSON throws
					// JSONException, which is logged, and the message is dropped. Missing optional
					// fields stay null.
					try{
						JSONObject jb = new JSONObject(data);
						pushType = jb.getInt("type");
						if (jb.has("data")){
							pushData = jb.getString("data");
						}
						if (jb.has("ack")){
							ack = jb.getInt("ack");
						}
						if (jb.has("eventid")){
							eventid = jb.getString("eventid");
						}
					}catch (JSONException e){
						PushLog.e(TAG, e);
						return;
					}
					Properties kv1 = new Properties();
					kv1.clear();
					kv1.setProperty("appname", getPackageName());
					// Event "3" is committed for every parsed notice before the duplicate check,
					// so repeats are still tracked. The flag is true only when ack is present and
					// greater than 0.
					EventTrackManager.getEventTrack().commitEvent("3", null, msgId+"", eventid, null, kv1, ack != null && ack > 0, appkey);

					// These copies are final so the anonymous Runnable can capture them.
					final int tType = pushType;
					final String tteventid = eventid;
					final Integer ttack = ack;
					final String pushData2 = pushData;
					WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
						public void run() {
                            // The duplicate check runs on the pool thread. For example, if id 42
                            // arrives twice, the listener is called once, but event "3" is
                            // committed twice.
                            if (mMsgIds.contains(msgId)){
								return;
							}
							mMsgIds.add(msgId);
							// Type 0 commits event "13" and hands the data to PushListener. Type 9
							// only commits event "15". Any other type goes to
							// PushTypeMessageListener with the raw type and data.
							switch (tType){
								case 0:
									EventTrackManager.getEventTrack().commitEvent("13", null, msgId+"", tteventid, null, null, ttack != null && ttack > 0, appkey);
									processPushData(ListenerService.this, pushData2);
									break;
								case 9:
									EventTrackManager.getEventTrack().commitEvent("15", null, msgId+"", null, null, null, true, appkey);
									break;
								default:
									ListenerService.this.processPushTypeMessage(ListenerService.this, tType, pushData2);
							}
						}
					});
				}else if (type.equals("com.alibaba.tcms.DEVICE_INVALID")){
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sp.edit();
					// The stored client id is overwritten with an empty string rather than
					// removed.
					editor.putString("push_client_id_key_" + XPushManager.appKey, "");
					editor.apply();
				}else if (type.equals("com.alibaba.tcms.CLIENTID_UPDATE")){
					if (TextUtils.isEmpty(data)){
						return;
					}
					// The client id is stored here even when no listener is registered.
					// notifyClientIdUpdate writes it again when a listener exists. apply() updates
					// memory at once and writes to disk asynchronously.
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("push_client_id_key_" + XPushManager.appKey, data);
					editor.apply();
					EventTrackManager.getEventTrack().commitEvent("19", null, msgId+"", null, null, null, true, appkey);
					this.notifyClientIdUpdate(ListenerService.this, data);
				}else if (type.equals("com.alibaba.mobileim.LOGMONITOR")){
					// The level defaults to 0 when the extra is absent; tag and msg may be null.
					int level = intent.getIntExtra("level", 0);
					final String tag = intent.getStringExtra("tag");
					final String logMsg = intent.getStringExtra("msg");
					LogMonitorManager.getInstance().pushLog(level, tag, logMsg);

				}
			}else if (action.equals("dump")){
				// Output goes to System.out between startWrite and endWrite. With no args, "all"
				// is dumped. A leading "ListenerService" arg is replaced by "all", so
				// ["ListenerService","x"] becomes ["all","x"].
				CustomPrinter printer = new CustomPrinter(System.out);
				printer.startWrite();
				ArrayList<String> args = intent.getStringArrayListExtra("arg");
				if (args == null || args.size() <= 0){
					dump(null, printer, new String[]{"all"});
				}else {
					String root = args.get(0);
					if (root.equals(TAG)){
						args.remove(0);
						args.add(0, "all");
					}
					dump(null, printer, args.toArray(new String[args.size()]));
				}
				printer.endWrite();
			}
		}catch (Throwable e){
			// Only a throwable whose message is exactly "testCrash" is rethrown. Every other
			// throwable is logged and swallowed, so the next intent is still handled.
			if (e.getMessage() != null && e.getMessage().equals("testCrash")) {
				throw e;
			}
			PushLog.w(TAG, "onHandleIntent exception", e);
		}
	}
	
	/**
	 * "content" is required: if it is missing, or the JSON is bad, the method returns null. For
	 * needVibrate and tong, any non-zero int means true, so tong 2 sets needRing.
	 */
	private PushMessage convert2Obj(String pushMessage){
		PushMessage pmessage = null;
		try{
			JSONObject jb = new JSONObject(pushMessage);
			pmessage = new PushMessage();
			pmessage.content = jb.getString("content");
			if (jb.has("title")){
				pmessage.title = jb.getString("title");
			}
			if (jb.has("action")){
				pmessage.action = jb.getString("action");
			}
			if (jb.has("icon")){
				pmessage.iconUrl = jb.getString("icon");
			}
			if (jb.has("notifyTime")){
				pmessage.notifyTime = jb.getLong("notifyTime");
			}
			if (jb.has("needVibrate")){
				pmessage.needVibrate = jb.getInt("needVibrate") == 0? false:true;
			}
			if (jb.has("tong")){
				pmessage.needRing = jb.getInt("tong") == 0? false:true;
			}
		}catch(JSONException e){
			return null;
		}
		return pmessage;
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {

	}

	/**
	 * The raw data string is forwarded as is; with no listener registered it is dropped.
	 */
	protected void processPushData(Context context, String pushData){
        PushListener listener = TCMListenerManager.getInstance().getTcmListener();
		if (listener != null){
			listener.onCustomPushData(context, pushData);
		}
	}

	/**
	 * The id is stored and onClientIdUpdate is called only when a listener is registered and the
	 * id is non-empty.
	 */
	protected void notifyClientIdUpdate(Context context, String newClientId){
		PushListener listener = TCMListenerManager.getInstance().getTcmListener();
		if (listener != null && !TextUtils.isEmpty(newClientId)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("push_client_id_key_" + XPushManager.appKey, newClientId);
			editor.apply();
			listener.onClientIdUpdate(newClientId);
		}
	}

	protected void notifyDeviceIdInvalid(Context context){
	}
	/**
	 * Does nothing when no type listener is registered.
	 */
	protected void processPushTypeMessage(Context context , int pushType , String pushData ){
		PushTypeMessageListener typeListener = PushTypeMessageListenerManager.getInstance().getPushTypeMessageListener();
		if( typeListener != null ){
			typeListener.processPushMessage(context , pushType , pushData );
		}
	}
}
