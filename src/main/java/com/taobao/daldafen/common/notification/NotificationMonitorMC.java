/*
 * Records notification lifecycle events and uses them, with device checks, to judge whether
 * notifications are being shown or are switched off. Each `markEvent` call runs on a background
 * task: it sends a timeline tracking event, then updates the in-memory `eventRecords` list. That
 * list is saved as JSON through `FileStoreProxy` and reloaded when the class loads. `diagnose`,
 * throttled and skipped while disabled, combines the device check with the first cached event to
 * set `NotificationEnvMC.NOTIFICATION_STATUS` and send a report. The intent helpers put an event
 * code into an intent extra so the receiving side can record it later with `parseMarkParams`.
 */
package com.taobao.daldafen.common.notification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.mc.MPAliveEnvMC;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.notification.as.ASHelperMC;
import com.taobao.daldafen.common.notification.nl.NLHelper;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 跟踪通知事件，并诊断通知是否被关闭
 */
public class NotificationMonitorMC implements LoginJdyCallback {

    private static final String TAG = "NN- NotificationMonitor";

    /**
     * Read once at class load; every debug log in this class except one inside the diagnose task
     * depends on it.
     */
    private static boolean DEBUG = ConfigManager.isDebug(AppContext.getInstance().getContext());
    private static final String VALUE_PHONE = Build.MODEL;//机型

    /**
     * Three throttles: a non-forced save writes only after more than 30 minutes since the last
     * save, diagnose reports at most once per 2 hours, and a disable lapses after 3 hours.
     */
    private static final long SAVE_STORAGE_DURATION = 30 * 60 * 1000;//30分钟
    private static final long MAX_COMMIT_RESULT_DURATION = 2 * 60 * 60 * 1000;//2小时
    private static final long DISABLE_EXPIRED = 3 * 60 * 60 * 1000;//3小时

    /**
     * judgeByEventCache reports "off" only when the list holds more than 5 records, so at least 6,
     * and the first record is older than 12 hours.
     */
    private static final int FLAG_COUNT = 5;
    private static final int FLAG_DURATION = 12 * 60 * 60 * 1000;//12小时

    /**
     * Zero means enabled; otherwise it holds the time disable() was called. isDisabled resets it
     * to zero once it is older than DISABLE_EXPIRED.
     */
    private static long DISABLE_TIME = 0;

    public static final int EVENT_NOTIFY = 1;/**当且仅当打开并运行期间有通知，以便诊断是否关闭通知*/
    public static final int EVENT_SHOW = 2;/**实际显示通知*/
    public static final int EVENT_CLICK = 3;/**用户点击通知，证明通知真实显示过*/
    public static final int EVENT_KILLED = 4;/**程序从hit列表中删除，可以为之前的通知提供一点信息*/
    public static final int EVENT_LOGOUT_ALL = 5;/**主动登出全部*/
    public static final int EVENT_CLEAR = 6;/**通知清除*/

    /**
     * Both start at zero, so the first non-forced save after class load always writes, and the
     * first diagnose always runs.
     */
    private static long lastSaveStorageTime;
    private static long lastCommitResultTime;

    /**
     * Guarded by its own monitor. Only its first element decides the cache-based diagnosis; the
     * later entries only count toward FLAG_COUNT.
     */
    private static final List<Event> eventRecords = new ArrayList<>();

    private NotificationMonitorMC() {
    }

    /**
     * Appends to the list; with isForce false the list is saved only if the save throttle has
     * elapsed.
     */
    private static void addEvent(Event event, boolean isForce) {
        if (DEBUG) {
            LogUtil.d(TAG,"addEvent " + event);
        }
        synchronized (eventRecords) {
            eventRecords.add(event);
            trySaveToStorage(isForce);
        }
    }

    /**
     * Replaces the whole list with one entry, so this event becomes the first record
     * judgeByEventCache inspects.
     */
    private static void resetEvent(Event event, boolean isForce) {
        if (DEBUG) {
            LogUtil.d(TAG,"resetEvent " + event);
        }
        synchronized (eventRecords) {
            eventRecords.clear();
            eventRecords.add(event);
            trySaveToStorage(isForce);
        }
    }

    private static void clearEvent(boolean isForce) {
        if (DEBUG) {
            LogUtil.d(TAG,"clearEvent ");
        }
        synchronized (eventRecords) {
            eventRecords.clear();
            trySaveToStorage(isForce);
        }
    }

    /**
     * Expects a JSON array of [time, event] pairs, for example [[1000,1],[2000,1]] giving two
     * NOTIFY records. Entries that are not two-element arrays are skipped. Any parse error leaves
     * the list empty rather than half-filled.
     */
    private static void restoreCache() {
        if (DEBUG) {
            LogUtil.d(TAG,"restoreCache ");
        }
        synchronized (eventRecords) {
            try {
                eventRecords.clear();
                String str = FileStoreProxy.getString("notification_mark_key", "MC_SP");
                if (DEBUG) {
                    LogUtil.d(TAG,"restoreCache, str " + str);
                }
                if (StringUtils.isEmpty(str)) {
                    return;
                }
                JSONArray jArray = new JSONArray(str);
                if (jArray.length() == 0) {
                    return;
                }
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONArray minArray = jArray.optJSONArray(i);
                    if (minArray != null && minArray.length() == 2) {
                        Event event = new Event();
                        event.time = minArray.optLong(0);
                        event.event = minArray.optInt(1);
                        eventRecords.add(event);
                    }
                }
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                eventRecords.clear();
            }
        }
    }

    /**
     * The timestamp is updated before the lock is taken. An empty list is stored as an empty
     * string, which restoreCache treats as "no records".
     */
    private static void saveToStorage() {
        if (DEBUG) {
            LogUtil.d(TAG,"saveToStorage ");
        }
        lastSaveStorageTime = System.currentTimeMillis();
        synchronized (eventRecords) {
            if (eventRecords.size() == 0) {
                FileStoreProxy.commitString("notification_mark_key", "", "MC_SP");
            } else {
                try {
                    JSONArray jArray = new JSONArray();
                    for (Event event : eventRecords) {
                        JSONArray minArray = event.toJson();
                        if (minArray == null) {
                            continue;
                        }
                        jArray.put(minArray);
                    }
                    if (DEBUG) {
                        LogUtil.d(TAG,"saveToStorage, str " + jArray.toString());
                    }
                    FileStoreProxy.commitString("notification_mark_key", jArray.toString(), "MC_SP");
                } catch (Exception e) {
                    if (DEBUG) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    private static void trySaveToStorage(boolean isForce) {
        if (isForce) {
            saveToStorage();
        } else if (System.currentTimeMillis() - lastSaveStorageTime > SAVE_STORAGE_DURATION) {
            saveToStorage();
        }
    }

    /**
     * The instance is created when Holder is first touched, not when this class loads.
     */
    public static NotificationMonitorMC getInstance() {
        return NotificationMonitorMC.Holder.instance;
    }

    @Override
    public void onPreLogout(IAccount account, boolean isCurrent) {

    }

    @Override
    public void onPostLogin(IAccount account, boolean isCurrent) {

    }

    @Override
    public void onPostLogoutAll() {
        // Logging out of all accounts resets the list to this single record, which gives the
        // cache-based diagnosis no verdict.
        markEvent(EVENT_LOGOUT_ALL);
    }

    /**
     * Checks run in this order: disabled, then the two-hour throttle. lastCommitResultTime is set
     * before the task runs, so a task that fails still blocks new diagnoses for two hours.
     */
    public void diagnose() {
        if (DEBUG) {
            LogUtil.d(TAG, "diagnose begin ");
        }
        if (isDisabled()) {
            if (DEBUG) {
                LogUtil.d(TAG, "diagnose disabled");
            }
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastCommitResultTime < MAX_COMMIT_RESULT_DURATION) {
            return;
        }
        lastCommitResultTime = now;
        ThreadManager.getInstance().submitTask("notification diagnose", true, true,new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "diagnose begin ");

                int judgeHookSys = Util.isNotificationDisabledByPhone();
                int judgeEventCache = judgeByEventCache();

                // 1: 通知被关闭，-1: 通知正常显示过，0: 无法确定
                if (judgeHookSys == 1 || judgeEventCache == 1) {
                    NotificationEnvMC.NOTIFICATION_STATUS = 1;
                } else if (judgeEventCache == -1) {
                    NotificationEnvMC.NOTIFICATION_STATUS = -1;
                } else {
                    NotificationEnvMC.NOTIFICATION_STATUS = 0;
                }

                // Null when no listed package is installed or the scan failed.
                String suspiciousApps = Util.listSuspiciousApps2Str("#");
                int notificationLis = NLHelper.isNLEnabled(AppContext.getInstance().getContext())? 1:0;
                // The two flags use different values so their sum encodes both: 0 neither, 1
                // listener only, 2 the other only, 3 both.
                int asEnable = ASHelperMC.enabled? 1*2:0;
                if (DEBUG) {
                    LogUtil.d(TAG, "diagnose end, judgeHookSys " + judgeHookSys + " judgeEventCache " + judgeEventCache + " && " + suspiciousApps + " notificationLis " + notificationLis + " asEnable " + asEnable);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("judgeEventCache", judgeEventCache + "");
                QnTrackUtil.commitCustomUTEvent("Page_QN_Notify_Diagnose",
                        1452019,
                        String.valueOf(notificationLis + asEnable),
                        suspiciousApps,
                        String.valueOf(judgeHookSys),
                        properties
                );
            }
        });
    }

    /**
     * Example: the first record is NOTIFY from 13 hours ago and there are 6 records, so the result
     * is 1. A SHOW record from 1 hour ago gives -1. A KILLED, LOGOUT_ALL or CLEAR record, or an
     * empty list, gives 0.
     */
    private int judgeByEventCache() {
        synchronized (eventRecords) {
            if (eventRecords.size() == 0) {
                return 0;
            }
            int ret = 0;
            long now = System.currentTimeMillis();
            Event firstEvent = eventRecords.get(0);
            switch (firstEvent.event) {
                case EVENT_NOTIFY:
                    // 多次通知却长时间未显示，判定为通知被关闭
                    if (eventRecords.size() > FLAG_COUNT && now - firstEvent.time > FLAG_DURATION) {
                        ret = 1;
                    }
                    break;
                case EVENT_SHOW:
                case EVENT_CLICK:
                    // 近期显示或点击过通知
                    if (now - firstEvent.time < 3 * 60 * 60 * 1000) {
                        ret = -1;
                    }
                    break;
                case EVENT_KILLED:
                case EVENT_LOGOUT_ALL:
                case EVENT_CLEAR:
                    break;
            }
            if (DEBUG) {
                LogUtil.d(TAG, "diagnose result " + ret);
            }
            return ret;
        }
    }

    /**
     * Skipped while disabled unless notificationTime is positive and no later than the disable
     * time. For example, with the disable at D, a time of D-1 is still recorded, but D+1 or 0 is
     * dropped. The report uses notificationTime when it is positive, while the local record always
     * uses the current time.
     */
    public static void markEvent(final int event, final long notificationTime) {
        if (isDisabled(notificationTime)) {
            return;
        }
        ThreadManager.getInstance().submitTask("notification", false, true,new Runnable() {
            @Override
            public void run() {
                String sampleJson = PriviVel.account(String.valueOf(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId())).getString(ResourceUtils.getContentsKey("utSampleJson"), "");
                QnTrackUtil.commitCustomUTEvent("Page_QN_Notify_Timeline",
                        1452018,
                        sampleJson,
                        String.valueOf(event),
                        String.valueOf(NotificationEnvMC.isNotificationDisabled()),
                        String.valueOf(MPAliveEnvMC.isMainProcessAlive()),
                        notificationTime > 0 ? String.valueOf(notificationTime) : String.valueOf(System.currentTimeMillis()));
                // Runs after the report, on the same background task, so the record is added only
                // after the tracking call returns.
                markEventLocal(event);
            }
        });
    }

    public static void markEvent(final int event) {
        markEvent(event, 0);
    }

    /**
     * NOTIFY accumulates, so repeated unshown notifications build up toward FLAG_COUNT. Every
     * other known event starts a fresh list. Unknown codes are not stored.
     */
    private static void markEventLocal(final int event) {
        if (DEBUG) {
            LogUtil.d(TAG, "markEventLocal event " + event);
        }
        Event eventRecord = new Event();
        eventRecord.time = System.currentTimeMillis();
        eventRecord.event = event;
        switch (event) {
            case EVENT_NOTIFY:
                addEvent(eventRecord, false);
                break;
            case EVENT_SHOW:
            case EVENT_CLICK://即便有更早的显示打开事件，当用户点击后更新
            case EVENT_KILLED:
            case EVENT_LOGOUT_ALL://即便之前点击过，程序删除后，只记录最新一条删除，方便删除后机型
            case EVENT_CLEAR: {
                resetEvent(eventRecord, false);
            }break;
        }
    }

    /**
     * A null intent is a no-op. The event code is stored under KEY_EVENT in a bundle held under
     * INTENT_PARAMS_PACKET; parseMarkParams reads it back.
     */
    public static void fillMarkParams(Intent intent, int flag) {
        if (intent == null) {
            return;
        }
        Bundle bundle = new Bundle(3);
        bundle.putInt(KEY_EVENT, flag);
        intent.putExtra(INTENT_PARAMS_PACKET, bundle);
    }

    /**
     * Marks the intent with the event to record once it arrives (see fillMarkParams).
     */
    public static void monitorIntent(Intent intent, int event) {
        fillMarkParams(intent, event);
    }

    public static void parseMarkParams(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra(INTENT_PARAMS_PACKET);
        if (bundle == null) {
            return;
        }
        // If the bundle has no event code, getInt returns 0. Code 0 is still reported but matches
        // no case in markEventLocal, so nothing is stored locally.
        markEvent(bundle.getInt(KEY_EVENT));
    }

    /**
     * Clears an expired disable first, so after 3 hours this returns false without enable() being
     * called.
     */
    public static boolean isDisabled(long time) {
        if (DISABLE_TIME > 0 && System.currentTimeMillis() - DISABLE_TIME > DISABLE_EXPIRED) {
            DISABLE_TIME = 0;
        }
        return DISABLE_TIME > 0 && (time <= 0 || time > DISABLE_TIME);
    }

    public static boolean isDisabled() {
        if (DISABLE_TIME > 0 && System.currentTimeMillis() - DISABLE_TIME > DISABLE_EXPIRED) {
            DISABLE_TIME = 0;
        }
        return DISABLE_TIME > 0;
    }

    /**
     * Clearing the records makes the next diagnosis start from an empty list. The clear is
     * throttled, so the stored copy may keep old entries until the next save.
     */
    public static void disable() {
        if (DEBUG) {
            LogUtil.d(TAG, "disable ");
        }
        DISABLE_TIME = System.currentTimeMillis();
        clearEvent(false);
    }

    public static void enable() {
        if (DEBUG) {
            LogUtil.d(TAG, "enable ");
        }
        DISABLE_TIME = 0;
        clearEvent(false);
    }

    private static final String KEY_EVENT = "b";

    private static final String INTENT_PARAMS_PACKET = "n_p_p";

    public static class Holder {
        static NotificationMonitorMC instance = new NotificationMonitorMC();

        private Holder() {
        }
    }

    public static class Event {
        /**
         * Wall-clock milliseconds when the event was recorded.
         */
        long time;
        int event;

        private Event() {
        }

        /**
         * The element order, time then event, matches the order restoreCache reads.
         */
        public JSONArray toJson() {
            JSONArray jArray = new JSONArray();
            jArray.put(time);
            jArray.put(event);
            return jArray;
        }

        @Override
        public String toString() {
            return "[" + time + " , " + event + "]";
        }
    }

    static {
        // Runs on first use of the class, so persisted records are back in memory before any event
        // is added.
        restoreCache();
    }
}
