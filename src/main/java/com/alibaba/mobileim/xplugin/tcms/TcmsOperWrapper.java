/*
 * Bridges the IM channel and the TCMS push service. prepareTCMS registers a broadcast receiver,
 * maps the IM environment to a TCMS one, and initializes XPushManager with a listener that routes
 * custom push commands, client-id updates and service status. The client id lives in
 * IMChannel.sClientId and is mirrored in sClientId, and registered PushListeners are told about
 * it, with the listener set locked wherever it is iterated or changed. Commands to TCMSService go
 * out as intents through SysUtil.startServiceSafely: server-time offset, app cid, foreground state
 * and connection mode.
 */
package com.alibaba.mobileim.xplugin.tcms;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.util.TcmsCheckVersion;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TcmsOperWrapper {
    private static final String TAG = "TcmsOperWrapper";
    private static final boolean isNeedTcms = true;
    /**
     * Receives client-id, custom-data and service-status callbacks; being a set, adding the same
     * listener twice keeps one entry, and every access locks on the set itself.
     */
    private static final Set<PushListener> sPushListenerSet = new HashSet<PushListener>();
    private int envType = -1;
    /**
     * Last client id accepted by onClientIdUpdate, used to skip scheduling again for an id already
     * seen.
     */
    private static String sClientId = null;
    private static CustomPushDataListener mCustomDataListener;
    /**
     * Last sent difference in milliseconds between server time and local time; it starts at 0, so
     * an offset of exactly 0 is never sent.
     */
    private static int sTimeOffset = 0;

    public interface CustomPushDataListener {
        void onCustomPushData(String cutomData);
    }

    public static void setCustomDataListener(CustomPushDataListener listener) {
        mCustomDataListener = listener;
    }

    public String getDeviceId() {
        return XPushManager.getInstance().getDeviceId();
    }

    public void startService(Context context) {
        ServiceChooseHelper.startService(context, "");
    }

    public void dump(String path) {
        VConnManager.getInstance().dump(path);
    }

    public void requireTcmsStatus() {
        VConnManager.getInstance().requireTcmsStatus();
    }

    public static void doCheck(String pkgName) {
        TcmsCheckVersion.doCheck(pkgName);
    }

    public static void addExtraInfo(String info) {
        XPushManager.addExtraInfo(info);
    }

    /**
     * 取消Tcms状态栏通知
     *
     * */
    public static void cancelNotification(Set<Integer> tcmsNfIds) {
        // Returns silently until the application context is set.
        if (SysUtil.sApp == null) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) SysUtil.sApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three cases: a non-empty set cancels each non-null id, null cancels every notification
        // of the app, and an empty set does nothing.
        if (tcmsNfIds != null && tcmsNfIds.size() > 0) {
            for (Integer nfId : tcmsNfIds) {
                if (nfId == null) {
                    continue;
                }
                mNotificationManager.cancel(nfId);
            }
        } else {
            if (tcmsNfIds == null) {
                mNotificationManager.cancelAll();
            }
        }
    }

    public static void cancelAllNotification() {
        cancelNotification(null);
    }

    public static void updateServerTimeToTcms(long serverTime) {
        // Offset is server minus local time, truncated to int; for example, server 1000005000 and
        // local 1000000000 give 5000. The cast wraps once the clocks differ by more than about
        // 24.8 days.
        int realOffset = (int) (serverTime - System.currentTimeMillis());
        // Only a changed offset is pushed to TCMSService, so repeated server timestamps with the
        // same offset start no service.
        if (realOffset != sTimeOffset) {
            sTimeOffset = realOffset;
            Intent intent = new Intent("UpdateServerTime");
            intent.setComponent(new ComponentName(SysUtil.sApp, TCMSService.class.getName()));
            intent.putExtra("UpdateServerTimeExtra", sTimeOffset);
            intent.setPackage(SysUtil.sApp.getPackageName());
            // Explicit component plus package keeps the intent inside this app.
            SysUtil.startServiceSafely(intent);
        }
    }


    public static TcmsOperWrapper getInstance() {
        return TcmsOperWrapperHolder.instance;
    }

    public String getPrivateChannelNo() {
        return VConnManager.getInstance().getPrivateChannelNo();
    }

    static void addPushListener(PushListener pushListener) {
        synchronized (sPushListenerSet) {
            sPushListenerSet.add(pushListener);
            // After the add, if a client id is already known, every listener, earlier ones
            // included, gets onClientIdUpdate again, so a listener added late still learns the id.
            if (sPushListenerSet.size() > 0 && !TextUtils.isEmpty(IMChannel.sClientId)) {
                for (PushListener listener : sPushListenerSet) {
                    listener.onClientIdUpdate(IMChannel.sClientId);
                }
            }
        }
    }

    /**
     * Holder idiom: the singleton is created on the first getInstance call, once, under
     * class-loading guarantees.
     */
    private static class TcmsOperWrapperHolder {
        private static TcmsOperWrapper instance = new TcmsOperWrapper();
    }

    public WXType.WXEnvType getWxEnvType() {
        // Builds that cannot switch environment always report online; otherwise each TCMS
        // environment maps to its IM counterpart, and any other value falls back to online.
        if (!SysUtil.canSwitchImEnv()) {
            return WXType.WXEnvType.online;
        }
        TcmsEnvType tcmsEnvType = EnvManager.getInstance().getCurrentEnvType(SysUtil.sApp);
        if (tcmsEnvType == TcmsEnvType.DAILY) {
            return WXType.WXEnvType.daily;
        } else if (tcmsEnvType == TcmsEnvType.PRE) {
            return WXType.WXEnvType.pre;
        } else if (tcmsEnvType == TcmsEnvType.TEST) {
            return WXType.WXEnvType.test;
        } else if(tcmsEnvType  == TcmsEnvType.SANDBOX){
            return WXType.WXEnvType.sandbox;
        } else {
            return WXType.WXEnvType.online;
        }
    }

    /**
     * Both this and isNeedTcmsOperation return the constant true.
     */
    public static boolean isNeedTcms() {
        return isNeedTcms;
    }

    public boolean isNeedTcmsOperation() {
        return isNeedTcms;
    }

    public void prepareTCMS(Application app, final String appKey,WXType.WXEnvType type) {
        if (SysUtil.isDebug()) {
            Log.d("TCMS.OperWrapper", "prepareTCMS" + "----------------->" + appKey);
        }

        // Receiver for XPush enable status, channel numbers and the VConnManager network action,
        // registered as not exported.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION");
        filter.addAction("ChannelNoAction");
        filter.addAction(VConnManager.TCMS_NETWORK_ACTION);
        // A registration failure is printed and setup continues without the receiver.
        try {
            ContextCompat.registerReceiver(app, new TcmsActionBroadcastReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Maps the IM environment to the YW one; online and any unmatched value stay ONLINE.
        YWEnvType envType = YWEnvType.ONLINE;

        if(type == WXType.WXEnvType.daily){
            envType = YWEnvType.DAILY;
        }else if(type == WXType.WXEnvType.pre){
            envType = YWEnvType.PRE;
        }else if(type == WXType.WXEnvType.sandbox){
            envType = YWEnvType.SANDBOX;
        }else if(type == WXType.WXEnvType.test){
            envType = YWEnvType.TEST;
        }

        YWEnvManager.prepare(app, envType);
        // Debug builds pass log level 3, other builds 255.
        PushLog.initLogLevel(SysUtil.isDebug() ? 3 : 255);

        // Posted by onClientIdUpdate with a delay. When a client id is present, it sends the id to
        // TCMSService, refreshes the device token and notifies every registered listener. It reads
        // IMChannel.sClientId when it runs, so it uses the newest id rather than the one that
        // scheduled it.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(IMChannel.sClientId)) {
                    sendAppCidToTcms(IMChannel.sClientId);
                    XPushManager.getInstance().updateDeviceToken();
                    synchronized (sPushListenerSet) {
                        for (PushListener listener : sPushListenerSet) {
                            listener.onClientIdUpdate(IMChannel.sClientId);
                        }
                    }
                }
            }
        };
        XPushManager.getInstance().init(app, appKey, new PushListener() {
            // Per-listener timestamps, starting at 0, used to drop repeats of the same command
            // within 5 seconds.
            long lastRecvTime = 0;
            long lastUploadLogTime = 0;

            @Override
            public void onCustomPushData(Context context, String customData) {
                if (SysUtil.isDebug()) {
                    Log.d("TCMS.OperWrapper", "onCustomPushData----------------->" + customData);
                }
                // "activeim" is handled only when a custom data listener is set. Each arrival
                // forces foreground mode, but forwarding happens at most once per 5 seconds; for
                // example, arrivals at 0, 3000 and 6000 ms forward at 0 and 6000.
                if ("activeim".equals(customData)) {
                    if (mCustomDataListener != null) {
                        SysUtil.setShouldKeepForeground(true);
                        InetIO.getInstance().java_nSetForeground(1);
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastRecvTime > 5000) {
                            lastRecvTime = curTime;
                            mCustomDataListener.onCustomPushData(customData);
                        }
                    }
                }
                else if ("uploadLog".equals(customData)) {
                    // 这里做一层保护 防止相同消息被重复执行
                    long curTime = System.currentTimeMillis();
                    // The timestamp is updated even when no client id exists, so a retry within 5
                    // seconds is dropped as well.
                    if (curTime - lastUploadLogTime > 5000) {
                        lastUploadLogTime = curTime;
                        if (!TextUtils.isEmpty(IMChannel.sClientId)) {
                            LogHelper.asyncRun(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on LogHelper's async runner: it writes the dump and log
                                    // into a timestamped file under the log path, appends the
                                    // VConnManager dump to it, then uploads with the client id.
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "yyyyMMdd_HHmmss", Locale.getDefault());
                                    String dateStr = sdf.format(new Date());
                                    String fileName = SysUtil.getLogPath()
                                            + "log_" + dateStr + ".txt";
                                    LogUpload.writeFileOfDumpAndLog(fileName);
                                    VConnManager.getInstance().dump(fileName);
                                    LogUpload.uploadLogFileWithCmd(IMChannel.sClientId);
                                }
                            });
                        }
                    }
                } else if ((SysUtil.sSignature + ":" + "setChannelPrivate" + ":").equals(customData)) {
                    // The control commands in this chain match only the exact text of the
                    // signature or TTID, a colon, the command name and a trailing colon; anything
                    // else falls through to the registered listeners.
                    SysUtil.setShareChannelDomain(3);
                } else if ((SysUtil.sSignature + ":" + "setChannelPublic" + ":").equals(customData)) {
                    SysUtil.setShareChannelDomain(2);
                } else if ((SysUtil.sSignature + ":" + "enableXpushLogin" + ":").equals(customData)) {
                    // Enabling XPush login stores the flag in default preferences and then rescans
                    // the active data network, while disabling only stores it; the TTID-prefixed
                    // branches below behave the same.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("config_offlinemsg_xpush", true).apply();
                    DataNetworkManager.getInstance().searchActiveDataNetworkType();
                } else if ((SysUtil.sSignature + ":" + "disableXpushLogin" + ":").equals(customData)) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("config_offlinemsg_xpush", false).apply();
                } else if ((SysUtil.sTTID + ":" + "enableXpushLogin" + ":").equals(customData)) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("config_offlinemsg_xpush", true).apply();
                    DataNetworkManager.getInstance().searchActiveDataNetworkType();
                } else if ((SysUtil.sTTID + ":" + "disableXpushLogin" + ":").equals(customData)) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("config_offlinemsg_xpush", false).apply();
                } else {
                    // Any other payload is handed to every registered PushListener under the set's
                    // lock.
                    if (sPushListenerSet != null) {
                        synchronized (sPushListenerSet) {
                            for (PushListener listener : sPushListenerSet) {
                                listener.onCustomPushData(context, customData);
                            }
                        }
                    }
                }
            }

            @Override
            public void onClientIdUpdate(String cid) {
                if (SysUtil.isDebug()) {
                    Log.d("TCMS.OperWrapper", "onClientIdUpdate" + "----------------->" + cid);
                }
                // The id and the XPush-enabled flag are rewritten on every callback, with an empty
                // id marking XPush disabled.
                IMChannel.sClientId = cid;
                IMChannel.sXpushEnable = !TextUtils.isEmpty(cid);
                // Only a new non-empty id reschedules. Removing the pending runnable first means
                // ids arriving in quick succession produce a single notification 3 seconds after
                // the last one.
                if (!TextUtils.isEmpty(cid) && !TextUtils.equals(TcmsOperWrapper.sClientId, cid)) {
                    TcmsOperWrapper.sClientId = cid;
                    Handler handler = WxThreadHandler.getInstance().getHandler();
                    if (null != handler) {
                        handler.removeCallbacks(runnable);
                        // 延时3秒后再通知新的CID
                        handler.postDelayed(runnable, 3000L);
                    }
                }
            }

            @Override
            public void onServiceStatus(boolean isServiceAlive) {
                if (SysUtil.isDebug()) {
                    Log.d("TCMS.OperWrapper", "onServiceStatus" + "----------------->" + isServiceAlive);
                }
                synchronized (sPushListenerSet) {
                    for (PushListener listener : sPushListenerSet) {
                        listener.onServiceStatus(isServiceAlive);
                    }
                }
                // Each status callback, alive or not, also registers ConnectModeSwitchCallback for
                // config changes.
                ConnectModeSwitchCallback.getInstance().registerConfigChangeEvent();
            }
        });
        // Fetches the current client id off the calling thread. Only result code 0 sets
        // IMChannel.sClientId, and this path neither updates sClientId nor notifies listeners.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    TCMResult<String> result = XPushManager.getInstance()
                            .getClientId();
                    if (result.getCode() == 0) {
                        IMChannel.sClientId = result.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void afterLoginSuccess() {
    }

    public static void initNotificationConfigs(int notifyId, int smallNotifyIcon, int builderNotifyIcon) {
        XPushManager.getInstance().initNotificationConfigs(notifyId, smallNotifyIcon, builderNotifyIcon);
    }

    public static void initNotificationConfigs(int notifyId, int smallNotifyIcon, String builderNotifyIcon) {
        XPushManager.getInstance().initNotificationConfigs(notifyId, smallNotifyIcon, builderNotifyIcon);
    }

    /**
     * Explicit intent to TCMSService with the "send_app_cid" action carrying the id.
     */
    private static void sendAppCidToTcms(String sClientId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SysUtil.sApp, TCMSService.class.getName()));
        intent.setAction("send_app_cid");
        intent.putExtra("AppCid", sClientId);
        SysUtil.startServiceSafely(intent);
    }

    public void clearWearyCheck() {
        VConnManager.getInstance().clearWearyCheck();
    }

    /**
     * Always false; the setter below has no body.
     */
    public boolean isTcmsCrashHandlerEnable() {
        return false;
    }

    @Deprecated
    public void setTcmsCrashHandlerEnable(boolean isTcmsCrashHandlerEnable) {
    }

    public void sendHeartBeat() {
        VConnManager.getInstance().sendHeartbeat();
    }

    /**
     * Handles XPush status and channel number broadcasts, ignores other actions including the
     * network action it is registered for, and swallows any Throwable.
     */
    static class TcmsActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION".equals(intent.getAction())) {
                    // The status counts only when its tcms_action_from extra equals the app name
                    // of the TCMS service chosen for this context; a missing status extra reads as
                    // 0.
                    ClientRegInfo regInfo = ServiceChooseHelper.chooseService(context);
                    // 在这里处理与xpush相关的逻辑
                    if (regInfo != null && regInfo.appname.equals(intent.getStringExtra("tcms_action_from"))) {
                        int enableStatus = intent.getIntExtra("xpush_enable_status", 0);
                        // The native layer is told only while the app relies on XPush. A status
                        // other than 1 then clears that reliance, so later broadcasts skip InetIO
                        // until the flag is set again.
                        if (PushManager.isRelyOnXPush()) {
                            InetIO.getInstance().notifyXPushEnableWrapper(enableStatus);
                            PushManager.setRelyOnXPush(enableStatus == 1);
                        }
                        // Non-buyer apps persist the latest status in the "xpush_status"
                        // preferences.
                        if (!SysUtil.buyerApp()) {
                            IMPrefsTools.getPreferences(SysUtil.sApp, "xpush_status").edit().putInt("xpushStatus", enableStatus).apply();
                        }
                    }
                } else if ("ChannelNoAction".equals(intent.getAction())) {
                    String channelNo = intent.getStringExtra("ChannelNo");
                    String packageName = intent.getStringExtra("PackageName");
                    // 只处理发给本应用包名的渠道号
                    if (context.getPackageName().equals(packageName)) {
                        InetIO.getInstance().java_nsetChannelNo(channelNo);
                    }
                }
            } catch (Throwable throwable) {
                //ignore，不要让异常流传影响到其他操作

            }


        }
    }

    public static void needSound(boolean isNeed) {
        XPushManager.getInstance().needSound(isNeed);
    }

    public static void needVibrate(boolean isNeed) {
        XPushManager.getInstance().needVibrate(isNeed);
    }

    public static void setNotDisturbTime(int startHour, int startMint, int endHour, int endMint) {
        XPushManager.getInstance().setNotDisturbTime(startHour, startMint, endHour, endMint);
    }

    /**
     * 设置TCMS常驻状态栏
     *
     * @param id           id
     * @param notification notif
     */
    public static void startTcmsServiceForeground(int id, Notification notification) {
        setTcmsServiceForeground(id, notification);
    }

    /**
     * 移除TCMS常驻状态栏
     */
    public static void stopTcmsServiceForeground() {
        setTcmsServiceForeground(0, null);
    }

    /**
     * With a notification, the intent carries it and its id; with null, as from
     * stopTcmsServiceForeground, only the action is sent and the id is dropped.
     */
    private static void setTcmsServiceForeground(int id, Notification notification) {
        Intent intent = new Intent(SysUtil.sApp, TCMSService.class);
        intent.setAction("SetServerForegroundAction");
        if (notification != null) {
            intent.putExtra("SetServerForegroundNfExtra", notification);
            intent.putExtra("SetServerForegroundIdExtra", id);
        }
        SysUtil.startServiceSafely(intent);
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    /**
     * Sends the mode as a float extra under the "changeConnectionMode" action;
     * ConnectModeSwitchCallback calls this after parsing the config value.
     */
    public static void changeConnectionMode(float connectionMode) {
        Intent intent = new Intent(SysUtil.sApp, TCMSService.class);
        intent.setAction("changeConnectionMode");
        intent.putExtra("cR", connectionMode);
        intent.setPackage(SysUtil.sApp.getPackageName());
        SysUtil.startServiceSafely(intent);
    }

}
