/*
 * Runs the long-lived push connection as an Android service and answers command intents from the
 * app. onCreate either schedules a retry alarm while the back-off flag mWeary is set, or calls
 * initService. initService registers the push data listener, starts the push link when a network
 * is available, and hooks network changes and a heartbeat broadcast. checkTargetIntentIsValid
 * handles a few actions itself and returns true only for intents that onHandleIntentImpl should
 * process. onHandleIntentImpl maps the "command" extra to a code through sUriMatcher, then either
 * runs it inline or hands it to an Action from processors, which replies through a ResultReceiver.
 */
package com.alibaba.tcms.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.tcms.PushDataListener;
import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.TCMSStatusManager;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.WakeupAlarmManager;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.AppStatusAction;
import com.alibaba.tcms.action.BindAliasAction;
import com.alibaba.tcms.action.ClientIdAction;
import com.alibaba.tcms.action.FileLogUploadAction;
import com.alibaba.tcms.action.GetChannelNoAction;
import com.alibaba.tcms.action.ServiceTimeAction;
import com.alibaba.tcms.action.SetDebugAction;
import com.alibaba.tcms.action.SwitchEnvAction;
import com.alibaba.tcms.action.TagAction;
import com.alibaba.tcms.action.TagUnsetAction;
import com.alibaba.tcms.action.TrafficStaAction;
import com.alibaba.tcms.action.UnRegClientIdAction;
import com.alibaba.tcms.action.UnbindAliasAction;
import com.alibaba.tcms.action.UpdateDeviceTokenAction;
import com.alibaba.tcms.heart.HeartbeatManager;
import com.alibaba.tcms.network.CommuType;
import com.alibaba.tcms.network.NetworkChangedListener;
import com.alibaba.tcms.network.NetworkManager;
import com.alibaba.tcms.notice.NoticeConfigCenter;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.util.PhoneState;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.utils.TcmsConnectionModeManager;
import com.alibaba.tcms.utils.TcmsTimeUtils;
import com.alibaba.tcms.utils.XPushMsgManager;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.util.CpuSleepManager;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SceneUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TCMSService extends TCMSIntentService {

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH); //传递过来的intent的向下兼容的uri匹配规则
    /**
     * Holds the extras keys that doLogEvent reads into named fields. Every other key in the intent
     * extras is copied into the free-form event properties.
     */
    private static final Set<String> LOG_ARGS_SET = new HashSet<String>(); //LOG请求参数

    private static final String TAG = "TCMSService";
    private static final String XPUSH = "xpush";
    /**
     * Exclusive upper bound, in milliseconds, of the random step that getRandomDelayTime adds for
     * each posted push callback.
     */
    public static final int MESSAGE_MAX_DELAY_TIME = 100;
    /**
     * Shared by all instances. It is the uptime, in milliseconds, of the latest scheduled
     * callback, and each call to getRandomDelayTime moves it forward so that posted callbacks keep
     * their order.
     */
    private static long sNextMsgTime;

    private static final int SERVICE_START_CODE = 1; //服务启动命令码
    private static final int SERVICE_STOP_CODE = 2; //服务停止命令码
    private static final int SERVICE_GETCLIENTID_CODE = 3; //获取唯Yichannel id命令码(改为aid)
    private static final int SERVICE_SETTAGS_CODE = 4; //设置tags命令码
    private static final int SERVICE_SETAPPSTAUTS_CODE = 5; //设置后台APP状态命令码
    private static final int SERVICE_UNREGCLIENT_CODE = 6; //取消注册命令码
    private static final int SERVICE_UNSET_TAG_CODE = 7; //删除tag命令码
    private static final int SERVICE_GET_SERVICE_TIME_CODE = 8; //获取服务器时间命令码
    private static final int SERVICE_GET_SERVICE_CONNECT_STATUS_CODE = 9; //获取服务器连接状态命令码
    private static final int SERVICE_SWITCH_ENV_CODE = 10; //获取切换环境码
    private static final int SERVICE_USER_TRACK_CODE = 11; //user track event码
    private static final int SERVICE_BIND_ALIAS_CODE = 12; //绑定别名码
    private static final int SERVICE_UNBIND_ALIAS_CODE = 13; //取消绑定别名码
    private static final int SERVICE_SETDEBUG_CODE = 14; //设置SDK的debug模式
    private static final int SERVICE_FILE_LOG_UPLOAD_CODE = 15; //上传文件日志

    private static final String LOG_TYPE = "log_type";
    private static final String LOG_COMMAND = "command"; // （ILogEvent、ILogPush、ILogBase）
    private static final String LOG_EVENT_ID = "log_event_id";
    private static final String LOG_PAGE = "log_page";
    private static final String LOG_ARG1 = "log_arg1";
    private static final String LOG_ARG2 = "log_arg2";
    private static final String LOG_ARG3 = "log_arg3";
    private static final String LOG_APPKEY = "log_appkey";
    private static final String LOG_WITH_REPORT = "log_with_report";

    /**
     * These codes have no long-standing Action, or a null entry, in processors. Each one is
     * handled inline in checkTargetIntentIsValid or onHandleIntentImpl before any processor
     * lookup.
     */
    private static final int SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE = 30; //clear tcms weary check code
    private static final int SERVICE_DUMP_CODE = 31; //dump tcms log code
    private static final int GET_CHANNEL_NO_CODE = 32; //获取ChannelNo code
    private static final int UPDATE_DEVICE_TOKEN_CODE = 33; //updateDeviceToken code
    private static final int GET_SEND_BYTE_CODE = 34; //获取建链后发送的流量 code
    private static final int GET_REC_BYTE_CODE = 35; //获取建链后接收的流量 code
    private static final int GET_TOTAL_BYTE_CODE = 36; //获取建链后总流量 code
    private static final int SWITCH_TCMS_COON_IP_CODE = 37; //切换TCMS链接的ip地址
    private static final int START_PUSH_CODE = 38; //启动push
    private static final int STOP_PUSH_CODE = 39; //停止push

    /**
     * Stays null until onCreate runs. It is set again in initService.
     */
    private static Context sContext;

    /**
     * Obtained from LocalHandlerManager in initService, so it is null if initService never ran.
     * That is why onDestroy checks it for null. The listeners that use it are registered only
     * after it is assigned.
     */
    private Handler handler;

    /**
     * True while SysUtil reports the service as tired. While set, initService is skipped and most
     * commands are refused, until clearWearyCheck resets it.
     */
    private boolean mWeary = false;
    /**
     * Set inside the synchronized initService so that setup runs at most once per instance.
     */
    private volatile boolean mInit = false;
    /**
     * Supplies the random part of the stagger that getRandomDelayTime adds.
     */
    private final Random mDelayRandom = new Random();

    /**
     * Registered in initService and unregistered in onDestroy. If onCreate returned early while
     * weary, it was never registered, which is why unregistering is wrapped in a try.
     */
    private final TcmsServiceReceiver mServiceReceiver = new TcmsServiceReceiver();


    /**
     * Static nested, so it keeps no reference to the service. It reacts only to the heartbeat
     * action, which matches the single action added to the filter in initService.
     */
    static class TcmsServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("com.alibaba.tcms.TCMSHEARTBEATACTION".equals(action)) {
                TCMPush.getInstance().java_sendHeartbeat(true);
            }
        }
    }


    static {
        sUriMatcher.addURI(XPUSH, "serviceStart", SERVICE_START_CODE);
        sUriMatcher.addURI(XPUSH, "serviceStop", SERVICE_STOP_CODE);
        sUriMatcher.addURI(XPUSH, "getClientId", SERVICE_GETCLIENTID_CODE);
        sUriMatcher.addURI(XPUSH, "setTags", SERVICE_SETTAGS_CODE);
        sUriMatcher.addURI(XPUSH, "setAppStauts", SERVICE_SETAPPSTAUTS_CODE);
        sUriMatcher.addURI(XPUSH, "unregClientId", SERVICE_UNREGCLIENT_CODE);
        sUriMatcher.addURI(XPUSH, "unsetTag", SERVICE_UNSET_TAG_CODE);
        sUriMatcher.addURI(XPUSH, "getServiceTime", SERVICE_GET_SERVICE_TIME_CODE);
        sUriMatcher.addURI(XPUSH, "getConnectStatus", SERVICE_GET_SERVICE_CONNECT_STATUS_CODE);
        sUriMatcher.addURI(XPUSH, "switchEnv", SERVICE_SWITCH_ENV_CODE);
        sUriMatcher.addURI(XPUSH, "userTrackEvent", SERVICE_USER_TRACK_CODE);
        sUriMatcher.addURI(XPUSH, "bindAlias", SERVICE_BIND_ALIAS_CODE);
        sUriMatcher.addURI(XPUSH, "unbindAlias", SERVICE_UNBIND_ALIAS_CODE);
        sUriMatcher.addURI(XPUSH, "setDebug", SERVICE_SETDEBUG_CODE);
        sUriMatcher.addURI(XPUSH, "fileLogUpload", SERVICE_FILE_LOG_UPLOAD_CODE);
        sUriMatcher.addURI(XPUSH, "clearWearyCheck", SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE);
        sUriMatcher.addURI(XPUSH, "dump", SERVICE_DUMP_CODE);
        sUriMatcher.addURI(XPUSH, "getChannelNo", GET_CHANNEL_NO_CODE);
        sUriMatcher.addURI(XPUSH, "updateDeviceToken", UPDATE_DEVICE_TOKEN_CODE);
        sUriMatcher.addURI(XPUSH, "getSendBytes", GET_SEND_BYTE_CODE);
        sUriMatcher.addURI(XPUSH, "getRecBytes", GET_REC_BYTE_CODE);
        sUriMatcher.addURI(XPUSH, "getTotalBytes", GET_TOTAL_BYTE_CODE);
        sUriMatcher.addURI(XPUSH, "switchTcmsConnIp", SWITCH_TCMS_COON_IP_CODE);
        sUriMatcher.addURI(XPUSH, "startPush", START_PUSH_CODE);
        sUriMatcher.addURI(XPUSH, "stopPush", STOP_PUSH_CODE);

        // LOG_APPKEY is read in doLogEvent through its own containsKey check.
        LOG_ARGS_SET.add(LOG_TYPE);
        LOG_ARGS_SET.add(LOG_COMMAND);
        LOG_ARGS_SET.add(LOG_EVENT_ID);
        LOG_ARGS_SET.add(LOG_PAGE);
        LOG_ARGS_SET.add(LOG_ARG1);
        LOG_ARGS_SET.add(LOG_ARG2);
        LOG_ARGS_SET.add(LOG_ARG3);
        LOG_ARGS_SET.add(LOG_WITH_REPORT);
    }

    /**
     * 获取应用 context
     * @return context
     */
    public static Context getAppContext(){
		// Returns null until onCreate or initService has run on some instance.
		return sContext;
	}

    /**
     * Reached through the clearWearyCheck command, which the alarm from setCommonAlarm sends. It
     * does nothing unless the service is weary. Otherwise it clears the flag, tells SysUtil, and
     * runs the initService setup that onCreate skipped.
     */
    private void clearWearyCheck() {
        if (!mWeary) {
            return;
        }
        mWeary = false;
        SysUtil.notTired("tcms");

        initService();
    }

    /**
     * The synchronized modifier plus mInit make setup run once. Because mInit is set before the
     * setup steps, a later call returns at once even if an earlier call threw partway through.
     */
    synchronized void initService() {
        if (SysUtil.isDebug()) {
            Log.d("TCMS.initService", "initService------------>>mInit: " + mInit);
        }
        if (mInit) {
            return;
        }

        // Prevents registering listeners and receivers on a service that is already torn down,
        // since clearWearyCheck can run late.
        if (isDestroyed()) {
            return;
        }
        mInit = true;
        sContext = getApplicationContext();

        if (SysUtil.isDebug()) {
            PushLog.initLogLevel(Log.DEBUG);
        } else {
            PushLog.initLogLevel(255);
        }

        PhoneState.getInstance().setApplication(getApplication());

        EventTrackManager.init(this);

        // The handler thread must be initialised before getHandler is called on the next line.
        // Every callback below posts to that handler.
        LocalHandlerManager.getInstance().initHandler();

        handler = LocalHandlerManager.getInstance().getHandler();

        // Each callback checks that the service is alive and the handler thread is running, then
        // reposts its work with a staggered delay. The real processing therefore runs on the
        // LocalHandlerManager thread, not on the thread that delivered the callback.
        TCMPushIO.getInstance().setPushDataListener(new PushDataListener() {

            @Override
            public void onPushData(final long msgId, final String appKey, final String data,
                                   final String sign, final boolean isOnline) {
                if (isDestroyed()) {
                    return;
                }
                if (SysUtil.isDebug()) {
                    Log.d("TCMS.onPushData", "msgId:" + msgId + " , appKey: " + appKey + ", data: " + data  + ", sign: " + sign + ", isOnline: " + isOnline);
                }

                // onDestroy calls quitSafely on this thread. After that, incoming messages are
                // dropped here instead of being posted to a dead looper.
                if (!LocalHandlerManager.getInstance().isThreadAlive()) {
                    Log.d("TCMS_CHECK", "onPushData: threadDead");
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            // A message with empty data or an empty appKey is dropped without any
                            // statistic or delivery.
                            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(appKey)) {
                                XPushMsgManager.statisticXPushArrival(data, appKey, msgId);

                                // A message that carries an "ip" instruction only switches the
                                // connection target. It is not tracked or forwarded to the app.
                                if (checkAndSwitchIp(data)) {
                                    return;
                                }

                                String packageName = getPackageName();
                                Properties properties = new Properties();
                                properties.setProperty("msgId", "" + msgId);
                                properties.setProperty("appKey", appKey);
                                properties.setProperty("appname", packageName);
                                properties.setProperty("time",  "" + TCMPushIO.getInstance().getServiceTime());
                                Intent intentNew;
                                JSONObject jsonObject;
                                String eventId = null;
                                int ack = 0;
                                // The payload must be a JSON object. If parsing fails, the message
                                // is dropped, although its arrival statistic has already been
                                // recorded above.
                                try {
                                    jsonObject = new JSONObject(data);
                                    if (jsonObject.has("eventid")) {
                                        eventId = jsonObject.getString("eventid");
                                    }
                                    if (jsonObject.has("ack")) {
                                        ack = jsonObject.getInt("ack");
                                    }
                                } catch (JSONException e) {
                                    PushLog.e(TAG, e);
                                    return;
                                }

                                // Online and offline deliveries are committed under different
                                // event ids. The "ack" field, when greater than 0, sets the report
                                // flag, and appCid is the value last received through
                                // "send_app_cid".
                                if (isOnline) {
                                    EventTrackManager.getEventTrack().commitEvent("6", null, "" + msgId, eventId, appCid, properties, ack > 0, appKey);
                                } else {
                                    EventTrackManager.getEventTrack().commitEvent("11", null, "" + msgId, eventId, appCid, properties, ack > 0, appKey);
                                }

                                // When processPushExtraData returns true, it has consumed the
                                // message, so no intent is sent to ListenerService.
                                if (jsonObject.has("extradata")) {
                                    if (XPushMsgManager.processPushExtraData(TCMSService.this, jsonObject)) {
                                        return;
                                    }
                                }

                                // The explicit component targets ListenerService in this app's own
                                // package and carries the raw payload, message id and signature.
                                intentNew = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                                intentNew.setComponent(new ComponentName(packageName, "com.alibaba.tcms.service.ListenerService"));
                                intentNew.putExtra("xpush_data", data);
                                intentNew.putExtra("xpush_type", "NOTICE_TYPE");
                                intentNew.putExtra("xpush_msg_id", msgId);
                                intentNew.putExtra("xpush_msg_sign", sign);

                                try {
                                    // From Android O onward, an app in the background may not
                                    // start a background service. The message is forwarded only
                                    // while the app is in the foreground, and is otherwise not
                                    // delivered here.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        if (SceneUtil.isAppOnForeground(TCMSService.this)) {
                                            startService(intentNew);
                                        }
                                    } else {
                                        startService(intentNew);
                                    }
                                }catch (Throwable e) {
                                    PushLog.e(TAG, Build.BRAND + " meet exception:\n" + e.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, getRandomDelayTime(MESSAGE_MAX_DELAY_TIME));
            }

            @Override
            public void onStatus(final int status, final String data) {
                if (isDestroyed()) {
                    return;
                }
                if (SysUtil.isDebug()) {
                    Log.d("TCMS.Service", "onStatus--->status:" + status + ", data: " + data);
                }

                if (!LocalHandlerManager.getInstance().isThreadAlive()) {
                    if (SysUtil.isDebug()) {
                        Log.d("TCMS.Service", "onStatus--->threadDead");
                    }
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            // Status 2 takes the login wake lock and sets the manager status to 1.
                            // Statuses 1 and 0 release the lock after updating the state, and
                            // status 3 stops both push and monitor. sendConnectStatusBroadcast
                            // acts only on 2 and 3, so the call with 4 sends no broadcast.
                            if (status == 2) {
                                WakeupAlarmManager.getInstance(TCMSService.this).acquireLoginWakeLock();
                                TCMSStatusManager.getInstance().setStatus(1);
                            } else if (status == 1) {
                                sendConnectStatusBroadcast(3, getPackageName(), "ALL");
                                TCMSStatusManager.getInstance().setStatus(3);
                                WakeupAlarmManager.getInstance(TCMSService.this).releaseLoginWakeLock();
                            } else if (status == 0) {
                                sendConnectStatusBroadcast(4, getPackageName(), "ALL");
                                TCMSStatusManager.getInstance().setStatus(4);
                                WakeupAlarmManager.getInstance(TCMSService.this).releaseLoginWakeLock();
                            } else if (status == 3) {
                                TCMPushIO.getInstance().stopPush();
                                TCMPushIO.getInstance().stopMonitor();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, getRandomDelayTime(MESSAGE_MAX_DELAY_TIME));
            }

            @Override
            public void onXpushStatus(final int status, final String data) {
                if (isDestroyed()) {
                    return;
                }
                if (SysUtil.isDebug()) {
                    Log.d("TCMS.Service", "onXpushStatus--->status:" + status + ", data: " + data);
                }

                if (!LocalHandlerManager.getInstance().isThreadAlive()) {
                    if (SysUtil.isDebug()) {
                        Log.d("TCMS.Service", "onXpushStatus--->threadDead");
                    }
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For these three statuses, the stored device id is blanked and the
                            // default client id is unregistered. This happens before the login
                            // broadcast below is sent.
                            if (status == 201 || status == 206 || status == 203) {
                                PersistManager.getInstance().putString(TCMSService.this, "push_device_id_key_v1", "");
                                TCMPushIO.getInstance().unRegDefaultClientId(TCMSService.this);
                            }

                            // See sendLoginBroadcast for how the status value selects the enable
                            // or disable broadcast.
                            sendLoginBroadcast(status, getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, getRandomDelayTime(MESSAGE_MAX_DELAY_TIME));
            }
        });

        // Push is started here only when a network is present. Otherwise the network listener
        // below starts it when a valid network appears. The sleep blocks the calling thread for
        // 300 ms after startPush.
        if (NetworkUtil.isNetworkAvailable(this)) {
            TCMPushIO.getInstance().startPush(this);
            try {
                Thread.sleep(300);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Paired with stopAwake in onDestroy.
        WakeupAlarmManager.getInstance(this).startAwake();


        NetworkManager.getInstance().init(this);
        // Network changes are posted to the handler without delay. A valid network restarts push,
        // reapplies the heartbeat for the location and records an on time. An invalid one sets
        // status 2, stops push and records an off time, both measured in server seconds.
        NetworkManager.getInstance().addNetworkChangedListener(new NetworkChangedListener() {
            @Override
            public void changeNetwork(final CommuType commuType) {
                if (isDestroyed()) {
                    return;
                }
                Log.d("TCMS_CHECK", "changeNetwork:" + commuType.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        if (commuType.isValidNetworkStatus()) {
                            TCMPushIO.getInstance().startPush(TCMSService.this);
                            setHeartbeatInterval();
                            XPushMsgStatisticDataManager.getInstance().updateNetworkOnOffTime(TcmsTimeUtils.getServerTimeInSec(), true);
                        } else {
                            TCMSStatusManager.getInstance().setStatus(2);
                            TCMPushIO.getInstance().stopPush();
                            XPushMsgStatisticDataManager.getInstance().updateNetworkOnOffTime(TcmsTimeUtils.getServerTimeInSec(), false);
                        }
                    }
                });
            }
        });

        // Seeds SdkBaseInfoHelper with the last known network type and applies its heartbeat. This
        // runs on the handler after any work already queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                CommuType commuType = NetworkManager.getInstance().getLastCommuType();
                SdkBaseInfoHelper.getInstance().setNetwork(commuType);
                if (commuType.isValidNetworkStatus()) {
                    setHeartbeatInterval();
                }
            }
        });

        // Uses the same action string that TcmsServiceReceiver checks. A registration failure is
        // only printed, and heartbeats are then not triggered by this broadcast.
        IntentFilter heartbeatFilter = new IntentFilter();
        heartbeatFilter.addAction("com.alibaba.tcms.TCMSHEARTBEATACTION");
        try {
            registerReceiver(mServiceReceiver, heartbeatFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Debug builds only. An ip saved under "tcms_given_ip_key" in the default preferences
        // overrides the connection target. lastIp stops the same ip from being applied twice by
        // one instance.
        if (SysUtil.isDebug()) {
            String ip = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).getString("tcms_given_ip_key", "");
            if (!TextUtils.isEmpty(ip) && !ip.equals(lastIp)) {
                changeTCMSConnectIp(ip);
                lastIp = ip;
            }
        }
    }

    /**
     * Example: sNextMsgTime is 1000, the uptime is 1200 and the random value is 40. The time is
     * raised to 1200, then to 1240, and 40 is returned. A call at 1210 with a random value of 70
     * moves it to 1310 and returns 100, so bursts spread out in arrival order.
     */
    private long getRandomDelayTime(int randomRange) {
        int randomInt = mDelayRandom.nextInt(randomRange);
        long currentTime = SystemClock.uptimeMillis();

        if (sNextMsgTime < currentTime) {
            sNextMsgTime = currentTime;
        }

        sNextMsgTime += randomInt;

        return sNextMsgTime - currentTime;
    }

    /**
     * Field initializers run before this body, so processors already exists here. Codes 9, 30 and
     * 31 are mapped to null and are handled before any lookup. Codes 34 to 36 each get their own
     * TrafficStaAction.
     */
    public TCMSService() {
        super("TCMSService");

        /** 对支持短连任务的命令作跳转处理 */
        processors.put(SERVICE_GETCLIENTID_CODE, new ClientIdAction());
        processors.put(SERVICE_SETTAGS_CODE, new TagAction(this));
        processors.put(SERVICE_SETAPPSTAUTS_CODE, new AppStatusAction(this));
        processors.put(SERVICE_UNREGCLIENT_CODE, new UnRegClientIdAction());
        processors.put(SERVICE_UNSET_TAG_CODE, new TagUnsetAction(this));
        processors.put(SERVICE_GET_SERVICE_TIME_CODE, new ServiceTimeAction());
        processors.put(SERVICE_GET_SERVICE_CONNECT_STATUS_CODE, null);
        processors.put(SERVICE_SWITCH_ENV_CODE, new SwitchEnvAction());
        processors.put(SERVICE_BIND_ALIAS_CODE, new BindAliasAction(this));
        processors.put(SERVICE_UNBIND_ALIAS_CODE, new UnbindAliasAction(this));
        processors.put(SERVICE_SETDEBUG_CODE, new SetDebugAction());
        processors.put(SERVICE_FILE_LOG_UPLOAD_CODE, new FileLogUploadAction());

        processors.put(SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE, null);
        processors.put(SERVICE_DUMP_CODE, null);
        processors.put(GET_CHANNEL_NO_CODE, new GetChannelNoAction());
        processors.put(UPDATE_DEVICE_TOKEN_CODE, new UpdateDeviceTokenAction());
        processors.put(GET_SEND_BYTE_CODE, new TrafficStaAction());
        processors.put(GET_REC_BYTE_CODE, new TrafficStaAction());
        processors.put(GET_TOTAL_BYTE_CODE, new TrafficStaAction());

    }

    /**
     * Leaves processors empty. With this constructor, every Action-backed command is answered with
     * the type error code 4.
     */
    public TCMSService(String tcmsServiceName) {
        super(tcmsServiceName);
    }

    /**
     * Set by the "send_app_cid" action and passed with each push arrival event. It is null until
     * that action arrives.
     */
    private String appCid;
    /**
     * Set by the serviceStop command just before stopSelf, so that onDestroy also stops the push
     * link.
     */
    private boolean userQuit; //用户主动停止服务时为true，销毁时会停止push

    /**
     * The constructor inserts 20 entries, which matches this initial capacity.
     */
    private final SparseArray<Action> processors = new SparseArray<>(20); //传递过来的intent的向下兼容性

    /**
     * 更新服务器时间要用到的一个成员，服务器时间本地时间差
     */
    public static int sServerTimeOffset = 0;


    /**
     * Last ip applied from debug preferences by this instance. It is null at first, so the first
     * non-empty stored ip is always applied.
     */
    private String lastIp;

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure to set the CPU sleep duration is ignored and does not stop creation.
        try {
            CpuSleepManager.setSleepDuration();
        } catch (Throwable throwable) {
        }

        sContext = getApplicationContext();

        SysUtil.setApplication(sContext);
        SysUtil.sInetMode = 1;

        if (SysUtil.isDebug()) {
            PushLog.initLogLevel(Log.DEBUG);
        } else {
            PushLog.initLogLevel(255);
        }

        AppMonitorWrapper.enableNoStatsAppMonitor();

        try {
            // If the tired check throws, the service is treated as not weary. When weary, a
            // clearWearyCheck alarm is set 5 × 60 × 1000 = 300000 ms ahead, and creation stops
            // before the statistic init and initService.
            mWeary = SysUtil.isTired("tcms", 90L);
        } catch (Exception e) {
            mWeary = false;
        }
        if (mWeary) {
            setCommonAlarm(5*60*1000L);
            return;
        }

        // The statistics manager is initialised before initService so that network on/off updates
        // find it ready. Exceptions from initService are swallowed.
        XPushMsgStatisticDataManager.getInstance().init();
        try {
            initService();
        } catch (Exception e) {
        }
    }

    /**
     * Per instance. The foreground kick below happens at most once in each service lifetime.
     */
    private boolean isFirstOnStartCommand = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs only on the first start command and only while no TCMSKernalService instance
        // exists. It calls myStartForeground and then starts the helper service, which enters and
        // leaves the foreground and stops itself.
        if (isFirstOnStartCommand  && TCMSKernalService.sInstance == null) {
            isFirstOnStartCommand = false;
            myStartForeground();
            myStartService(new Intent(this, TCMSKernalService.class));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * sInstance keeps a single live helper. A second start while one exists, or after destruction,
     * returns 0 without calling super.
     */
    public static class TCMSKernalService extends WXForegroundBaseService {
        static TCMSKernalService sInstance;
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (SysUtil.isDebug()) {
                Log.d("TCMS.TCMSKernalService", "onStartCommand: " + sInstance);
            }

            if (sInstance != null || isDestroyed()) {
                return 0;
            }

            // Assigned before stopSelf, so a start command arriving while this instance winds down
            // is ignored.
            sInstance = this;
            myStartForeground();
            myStopForeground();
            stopSelf();

            if (SysUtil.isDebug()) {
                Log.d("TCMS.TCMSKernalService", "onStartCommand----->>22");
            }

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            if (SysUtil.isDebug()) {
                Log.d("TCMS.TCMSKernalService", "onDestroy");
            }
            super.onDestroy();
            // Cleared after super.onDestroy, which lets a later TCMSService start the helper
            // again.
            sInstance = null;
        }
    }

    /**
     * An empty location id falls back to the "unknown ssid" key. When HeartbeatManager has no
     * value for the key, the push interval is left unchanged.
     */
    private void setHeartbeatInterval() {
        String locationId = NetworkManager.getInstance().getLocationId();
        if (TextUtils.isEmpty(locationId)) {
            locationId = "unknown ssid";
        }

        Integer hb = HeartbeatManager.getInstance(TCMSService.this).getHeartbeat(locationId);
        if (hb != null) {
            TCMPushIO.getInstance().setHeartbeatInterval(locationId, hb);
        }
    }

    @Override
    public void onDestroy() {
        // Pending callbacks are removed first, so queued push and network runnables do not run
        // during teardown. The handler thread is quit near the end, after network and alarm
        // cleanup.
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        if (SysUtil.isDebug()) {
            Log.d("TCMS.Service", "onDestroy");
        }

        try {
            if (mServiceReceiver != null) {
                unregisterReceiver(mServiceReceiver);
            }
        } catch (Throwable e) {
            PushLog.e(TAG,e.getMessage());
        }

        WakeupAlarmManager.getInstance(this).stopAwake();
        NetworkManager.getInstance().recycle();
        // Push is stopped only on a user-requested stop. Destruction for any other reason leaves
        // the push link as TCMPushIO has it.
        if (userQuit) {
            TCMPushIO.getInstance().stopPush();
        }
        LocalHandlerManager.getInstance().quitSafely();
        EventTrackManager.uninit();
    }

    /**
     * userTrackEvent 命令的参数：
     * <br/>
     * log_type:日志上传类型
     * <br/>
     * command: 区分上传命令来自新老框架 （ILogEvent、ILogPush、ILogBase）
     * <br/>
     * log_page: 页面名称
     * <br/>
     * log_event_id:事件id
     * <br/>
     * log_arg1:参数1
     * <br/>
     * log_arg2:参数2
     * <br/>
     * log_arg3:参数3
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception from command handling is printed and swallowed.
        try {
            onHandleIntentImpl(intent);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    protected boolean checkTargetIntentIsValid(Intent intent, int startId) {
        if (intent == null) {
            return false;
        }

        String intentAction = intent.getAction();
        String command = intent.getStringExtra("command");

        if (SysUtil.isDebug()) {
            Log.d("TCMS.Service", "checkTargetIntentIsValid action: " + intentAction + ", command: " + command);
        }

        if(TextUtils.isEmpty(intentAction) && TextUtils.isEmpty(command)){
            return false;
        }

        // Both of these actions are consumed here and do not reach onHandleIntentImpl.
        if("send_app_cid".equals(intentAction)){
            appCid = intent.getStringExtra("AppCid");
            return false;
        }
        if ("UpdateServerTime".equals(intentAction)) {
            sServerTimeOffset = intent.getIntExtra("UpdateServerTimeExtra", 0);
            return false;
        }

        //通知栏背景图设置的特殊处理
        if("init_notification".equals(intentAction) ||
                "init_notification_sound".equals(intentAction) ||
                "init_notification_vibrate".equals(intentAction) ||
                "set_need_badger".equals(intentAction) ||
                "init_notification_not_disturb".equals(intentAction) ||
                "SetServerForegroundAction".equals(intentAction) ||
                "ReInitLogFile".equals(intentAction)||
                "changeConnectionMode".equals(intentAction)){
            return  true;
        }

        if(TextUtils.isEmpty(command)){
            return false;
        }
        try {
            Uri uri = Uri.parse(command);
            int uriType = sUriMatcher.match(uri);

            if (SysUtil.isDebug()) {
                Log.d("TCMS.Service", "checkTargetIntentIsValid command type: " + uriType);
            }

            if(uriType == UriMatcher.NO_MATCH){
                return false;
            }

            // clearWearyCheck runs synchronously here, so a weary service begins initService
            // within this call.
            if (uriType == SERVICE_NOTIFY_CLEAR_WEARYCHECK_CODE) {
                clearWearyCheck();
                return false;
            }
            // The start command only records "appId", defaulting to 0. It does not itself start
            // push.
            if (uriType == SERVICE_START_CODE) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    SysUtil.sAPPID = extras.getInt("appId", 0);
                }
                return false;
            }
            // userQuit must be set before stopSelf so that onDestroy sees it and stops push.
            if (uriType == SERVICE_STOP_CODE) {
                userQuit = true;
                stopSelf();
                return false;
            }
            // Matched commands are passed on only while the service is not weary.
            return !mWeary;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Checks run in this order: plain actions first, then the command codes that need neither
     * login nor a receiver. After that come the weary gate, the inline commands, and finally the
     * Action lookup, which requires a ResultReceiver.
     */
    private void onHandleIntentImpl(Intent intent) {
        if (isDestroyed()) {
            return;
        }
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (SysUtil.isDebug()) {
            Log.d("TCMS.Service", "onHandleIntentImpl action: " + action + ", command: " + intent.getStringExtra("command"));
        }

        // The same extras Bundle is handed to each NoticeConfigCenter setter, which reads its own
        // keys from it.
        if("init_notification".equals(action)){
            Bundle bundle = intent.getExtras();
            NoticeConfigCenter configCenter = NoticeConfigCenter.getInstance();
            configCenter.setSmallIconId(bundle);
            configCenter.setLargeIconId(bundle);
            configCenter.setSoundId(bundle);
            configCenter.setSoundName(bundle);
            return;
        }

        if("init_notification_sound".equals(action)){
            Bundle bundle = intent.getExtras();
            NoticeConfigCenter configCenter = NoticeConfigCenter.getInstance();
            configCenter.setNeedSound(bundle);
            return;
        }

        if("init_notification_vibrate".equals(action)){
            Bundle bundle = intent.getExtras();
            NoticeConfigCenter configCenter = NoticeConfigCenter.getInstance();
            configCenter.setNeedVibrate(bundle);
            return;
        }

        if("set_need_badger".equals(action)){
            Bundle bundle = intent.getExtras();
            NoticeConfigCenter configCenter = NoticeConfigCenter.getInstance();
            configCenter.setNeedBadger(bundle);
            return;
        }

        if("init_notification_not_disturb".equals(action)){
            Bundle bundle = intent.getExtras();
            NoticeConfigCenter configCenter = NoticeConfigCenter.getInstance();
            configCenter.setNoticeTimeDuration(bundle);
            return;
        }

        if ("SetServerForegroundAction".equals(action)) {
            // A non-zero id together with a Notification extra puts the service in the foreground.
            // Any other combination removes the foreground state and its notification.
            Parcelable parcelable = intent.getParcelableExtra("SetServerForegroundNfExtra");
            int id = intent.getIntExtra("SetServerForegroundIdExtra", 0);

            if (id != 0 && parcelable instanceof Notification) {
                startForeground(id, (Notification) parcelable);
            } else {
                stopForeground(true);
            }

            return;
        }

        if ("ReInitLogFile".equals(action)) {
            LogHelper.reInitLogFile();
            return;
        }

        if ("changeConnectionMode".equals(action)) {
            // Reads the "cR" float and persists it, with 0 used when the extra is absent.
            float connectionMode = intent.getFloatExtra("cR", 0);
            TcmsConnectionModeManager.getInstance().saveConnectionMode(connectionMode);
            return;
        }

        String command = intent.getStringExtra("command");
        if(TextUtils.isEmpty(command)){
            return;
        }

        // The query part of the command URI is what the chosen Action later parses.
        Uri uri = Uri.parse(command);
        int uriType = sUriMatcher.match(uri);

        if (uriType == UriMatcher.NO_MATCH) {
            return;
        }

        // Dump and connect status run even while weary, because they come before the mWeary check.
        if (uriType == SERVICE_DUMP_CODE) {
            LogUpload.writeFileOfDumpAndLog(uri.getQuery());
            return;
        }

        if (uriType == SERVICE_GET_SERVICE_CONNECT_STATUS_CODE){
            int channelStatus = TCMPushIO.getInstance().getChannelStatus();
            VConnManager.getInstance(). sendTcmsStatus(channelStatus);
            return;
        }

        if (mWeary) {
            return;
        }

        if (uriType == SERVICE_USER_TRACK_CODE) {
            doLogEvent(intent);
            return;
        }

        if (uriType == SWITCH_TCMS_COON_IP_CODE) {
            String ip = intent.getStringExtra("ip");
            changeTCMSConnectIp(ip);
            return;
        }

        if (uriType == START_PUSH_CODE) {
            TCMPushIO.getInstance().startPush(this);
            return;
        }

        if (uriType == STOP_PUSH_CODE) {
            TCMPushIO.getInstance().stopPush();
            return;
        }

        // Every command below replies through this receiver. Without one, nothing is done.
        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        if(receiver == null){
            return;
        }

        String queryString = uri.getQuery();

        //不支持短连执行前检查长连是否有问题
        Action action1 = processors.get(uriType);
        if (action1 == null) {
            Bundle bundle = new Bundle();
            bundle.putString("data",
                    new TCMResult<String>(4, TCMSErrorInfo.MSG_TYPE_ERROR).toString());
            receiver.send(-1, bundle);

            return;
        }
        // For actions that need a live channel, a missing network is answered with 5 and any
        // non-zero xpush status with 8, both before process is called.
        if(action1.checkLogin()){
            if(!NetworkUtil.isNetworkAvailable(this)){
                Bundle bundle = new Bundle();
                bundle.putString("data",
                        new TCMResult<String>(5,  TCMSErrorInfo.MSG_NO_NETWORK_ERROR).toString());
                receiver.send(-1, bundle);
                return;
            }
            if(TCMPush.getInstance().java_getXpushStatus() != 0){
                Bundle bundle = new Bundle();
                bundle.putString("data",
                        new TCMResult<String>(8,  TCMSErrorInfo.MSG_NO_LOGIN_ERROR).toString());
                receiver.send(-1, bundle);
                return;
            }
        }

        // setContext must run before parser and process. An exception from either one is answered
        // with code 99 and the exception message.
        try {
            action1.setContext(this);
            action1.process(action1.parser(queryString), receiver);
        } catch (Exception e) {
            PushLog.e(TAG, "onHandleIntent crash:", e);
            Bundle bundle = new Bundle();
            bundle.putString("data",
                    new TCMResult<String>(99, e.getMessage()).toString());
            receiver.send(-1, bundle);
        }
    }

    /**
     * 广播登录状态
     */
    private void sendLoginBroadcast(int code, String packageName) {
        try {
            if (code == 0) {
                TCMSStatusManager.getInstance().setStatus(5);
                Intent intentNew = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
                intentNew.putExtra("xpush_type", "com.alibaba.tcms.status.ENABLE");
                intentNew.setPackage(packageName);
                sendBroadcast(intentNew);
            } else if (code > 0) {
                VConnManager.getInstance().notifyXPushEnable(0);
            }

            if (code > 100) {
                TCMSStatusManager.getInstance().setStatus(4);
                Intent intentNew = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
                intentNew.putExtra("xpush_type", "com.alibaba.tcms.status.DISABLE");
                intentNew.setPackage(packageName);
                sendBroadcast(intentNew);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 广播通道连接状态
     * @param status
     * @param packageName
     * @param url
     */
    private void sendConnectStatusBroadcast(int status, String packageName, String url) {

        if (3 == status) {
            Intent intentNew = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
            if (!TextUtils.isEmpty(packageName)) {
                intentNew.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(url)) {
                intentNew.putExtra("push_channel_key", url);
            }
            intentNew.putExtra("xpush_type", "com.alibaba.tcms.channel.CONNECTIONED");
            try {
                sendBroadcast(intentNew);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (2 == status) {
            Intent intentNew = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
            if (!TextUtils.isEmpty(packageName)) {
                intentNew.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(url)) {
                intentNew.putExtra("push_channel_key", url);
            }
            intentNew.putExtra("xpush_type", "com.alibaba.tcms.channel.CONNECTIONFAILS");
            try {
                sendBroadcast(intentNew);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Skipped entirely when SysUtil.buyerApp is true. Otherwise it runs on the shared thread pool,
     * reading the named fields and copying every remaining extra into spm. LOG_TYPE defaults to 0
     * when absent.
     */
    private void doLogEvent(final Intent intent) {
        if (SysUtil.buyerApp()) {
            return;
        }
        WXThreadPoolMgr.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent.getExtras();
                int type = extras.getInt(LOG_TYPE);
                String page = extras.getString(LOG_PAGE);
                String evenId = extras.getString(LOG_EVENT_ID);
                String arg1 = extras.getString(LOG_ARG1);
                String arg2 = extras.getString(LOG_ARG2);
                String arg3 = extras.getString(LOG_ARG3);
                String appKey = null;
                if (extras.containsKey(LOG_APPKEY)) {
                    appKey = extras.getString(LOG_APPKEY);
                }
                boolean withUtreport = extras.getBoolean(LOG_WITH_REPORT);
                Properties spm = new Properties();
                for (String key : extras.keySet()) {
                    if (LOG_ARGS_SET.contains(key)) {
                        continue;
                    }
                    Object value = extras.get(key);

                    spm.put(key, value);
                }
                EventTrackManager.getEventTrack().commitEvent(type, evenId, page, arg1, arg2, arg3, spm, withUtreport, appKey);
            }
        });
    }

    /**
     * Schedules a one-shot exact RTC alarm `time` ms from now that restarts this service with the
     * clearWearyCheck command. Request code 0 with FLAG_UPDATE_CURRENT replaces any earlier such
     * alarm. An exception from setExact is only printed, leaving no alarm.
     */
    public void setCommonAlarm(long time){
    	AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.putExtra("command", "xpushnative://xpush/clearWearyCheck?");
        ComponentName componentName = new ComponentName(getPackageName(), TCMSService.class.getName());
        intent.setComponent(componentName);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try{
        	alarmManager.setExact(AlarmManager.RTC, time+System.currentTimeMillis(), pendingIntent);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Invoked through dumpsys. Without at least one argument it prints nothing.
        if (args == null || args.length < 1) {
            return;
        }

        switch (args[0]) {
            // Enables debug mode and debug logging at runtime without a restart.
            case "debug":
                writer.println("turn on debug mode.");
                SysUtil.setDebug(1);
                PushLog.initLogLevel(Log.DEBUG);
                break;
            case "ListenerService":
                if (args.length >= 1) {
                    writer.print("请在LogCat中查看，用CustomPrinter过滤Log");
                }
                writer.println();
                String packageName = getPackageName();
                // A second argument containing a dot is taken as the target package. Otherwise the
                // dump request goes to this app's own ListenerService, with all arguments
                // attached.
                if (args.length > 1 && args[1].contains(".")) {
                    packageName = args[1];
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, "com.alibaba.tcms.service.ListenerService"));
                intent.setAction("dump");
                intent.putStringArrayListExtra("arg", new ArrayList<>(Arrays.asList(args)));
                startService(intent);
                break;
        }
    }

    /**
     * Returns true only when msgData has a "data" string that itself parses as JSON with an "ip"
     * key. For example, {"data":"{\"ip\":\"v\"}"} switches to "v". The contains check is a quick
     * prefilter, and any JSON failure returns false.
     */
    private boolean checkAndSwitchIp(String msgData) {
        if (SysUtil.isDebug()) {
            Log.d("TCMS.Service", "checkAndSwitchIp------------>>data: " + msgData);
        }

        if (TextUtils.isEmpty(msgData)) {
            return false;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msgData);
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                if (data.contains("ip")) {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.has("ip")) {
                        String ip = jsonObject.getString("ip");
                        if (TextUtils.isEmpty(ip)) {
                            ip = "";
                        }

                        TCMPush.getInstance().switchTcmsConnectionIp(ip);

                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Static, so it works without an instance. It is used by the debug preference path and by the
     * switchTcmsConnIp command.
     */
    public static void changeTCMSConnectIp(String data) {
        if (SysUtil.isDebug()) {
            Log.d("TCMS.Service", "changeTCMSConnectIp------------>>ip: " + data);
        }

        TCMPush.getInstance().switchTcmsConnectionIp(data);
    }
}
