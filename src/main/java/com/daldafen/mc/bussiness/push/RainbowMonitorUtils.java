/*
 * Tracks how long a batch of account user ids stays monitored and reports it as tracking events.
 * Two JSON records, a start record and a last record, are kept in the "MC_SP" file store; each
 * holds a server timestamp and the user ids as strings. scheduleMonitor and startMonitor read the
 * server time on the caller's thread, then do their work on one shared worker thread, so their
 * read-compare-write steps on the two records never interleave. Each reset first reports the
 * session already stored through reportMonitorStatus, and only then overwrites or clears the
 * records through saveMonitorState.
 */
package com.daldafen.mc.bussiness.push;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.WorkThread;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.AliveMonitorMC;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class RainbowMonitorUtils {


    /**
     * 30 minutes. When the batch is unchanged, startMonitor reports it again once this much time
     * has passed since the start record.
     */
    private static final long SESSION_TIMEOUT_WIFI_MS = 1800000L;
    /**
     * 7 minutes. On Wi-Fi, a gap longer than this since the last record makes reportMonitorStatus
     * report EVENT_TYPE_5 instead of the given event.
     */
    private static final long SESSION_TIMEOUT_WIFI_MS_SHORT = 1000 * 60 * 7;
    /**
     * 9 minutes. This is the same gap threshold when the device is not on Wi-Fi.
     */
    private static final long SESSION_TIMEOUT_MOBILE_MS = 1000 * 60 * 9;

    private final static String KEY_START_MONITOR = "rainbow_start_monitor";
    private final static String KEY_LAST_MONITOR = "rainbow_last_monitor";
    private final static String KEY_TIMESTAMP = "timestamp";
    private final static String KEY_USER_IDS = "userids";

    public final static int EVENT_TYPE_1 = 1;
    public final static int EVENT_TYPE_2 = 2;
    public final static int EVENT_TYPE_3 = 3;
    public final static int EVENT_TYPE_4 = 4;
    public final static int EVENT_TYPE_5 = 5;
    public final static int EVENT_TYPE_6 = 6;
    public final static int EVENT_TYPE_7 = 7;
    public final static int EVENT_TYPE_8 = 8;


    static final String sTag = "RainbowMonitorUtils";

    static {
        ReportUtil.by(-398845557);
    }

    /**
     * The single worker thread runs tasks one at a time in the order they were submitted, so the
     * file-store reads and writes of one call never mix with those of another.
     */
    private final static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new WorkThread(r, "rainbow-monitor");
        }
    });


    public static void scheduleMonitor(final int event, final Long... userIds) {
        // The time is read before the task is queued, so the saved timestamp is the call time even
        // if the worker starts the task later.
        final long now = TimeManager.getCorrectServerTime();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order matters: the old session must be reported before saveMonitorState
                    // overwrites or removes it. Any exception, including one from parsing stored
                    // JSON, is logged and ends the task.
                    reportMonitorStatus(event);
                    saveMonitorState(userIds, now);
                } catch (Exception e) {
                    LogUtil.e(sTag, e.getMessage(), e);
                }
            }
        });
    }


    /**
     * Unlike scheduleMonitor, this resets only when the batch changes. A batch counts as the same
     * when the count matches and every given id is in the last record, in any order. Example: with
     * stored ["1","2"], a call with 2L, 1L keeps the session, while a call with 1L alone resets
     * it.
     */
    public static void startMonitor(final int event, final Long... userIds) {

        final long now = TimeManager.getCorrectServerTime();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String monitorStartStr = FileStoreProxy.getString(KEY_START_MONITOR,
                            "MC_SP");

                    final String monitorLastStr = FileStoreProxy.getString(KEY_LAST_MONITOR,
                            "MC_SP");

                    // Missing records or an empty id list lead to the same report-and-reset as
                    // scheduleMonitor. With no ids, saveMonitorState clears both records.
                    if (!StringUtils.isNotBlank(monitorStartStr) ||
                            !StringUtils.isNotBlank(monitorLastStr) ||
                            userIds == null || userIds.length <= 0) {
                        reportMonitorStatus(event);
                        saveMonitorState(userIds, now);
                        return;
                    }


                    JSONObject monitorJSON = JSONObject.parseObject(
                            monitorLastStr);

                    JSONArray userJSON = monitorJSON.getJSONArray(KEY_USER_IDS);

                    if (userJSON == null || userJSON.size() != userIds.length) {
                        reportMonitorStatus(event);
                        saveMonitorState(userIds, now);
                        return;
                    }

                    List<String> usIsList = new ArrayList<>();
                    for (Long userId : userIds) {
                        usIsList.add(String.valueOf(userId));
                    }

                    // The stored ids are strings, so the given ids are turned into strings before
                    // the comparison.
                    if (!userJSON.containsAll(usIsList)) {
                        reportMonitorStatus(event);
                        saveMonitorState(userIds, now);
                        return;
                    }

                    // 同一批账号只刷新最后监控时间，距开始时间超过阈值才重新上报
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(KEY_TIMESTAMP, now);
                    jsonObject.put(KEY_USER_IDS, usIsList.toArray(new
                            String[usIsList.size()]));


                    // Only the last record moves to now here; the start record keeps the original
                    // start of the session.
                    FileStoreProxy.commitString(KEY_LAST_MONITOR,
                            jsonObject.toJSONString(), "MC_SP");


                    monitorJSON = JSONObject.parseObject(
                            monitorStartStr);

                    long lastStartTime = monitorJSON.getLong(
                            KEY_TIMESTAMP);

                    long session = SESSION_TIMEOUT_WIFI_MS;
                    // Example: with the start at 0 and now at 1,800,000 ms, the gap equals the
                    // threshold, so the session is reported and the start record is reset to now
                    // with the same ids. The last record was just set to now, so
                    // reportMonitorStatus measures almost no gap and keeps the given event.
                    if (now - lastStartTime >= session) {

                        reportMonitorStatus(event);
                        FileStoreProxy.commitString(KEY_START_MONITOR,
                                jsonObject.toJSONString(), "MC_SP");
                    }
                } catch (Exception e) {
                    LogUtil.e(sTag, e.getMessage(), e);
                }
            }
        });


    }

    /**
     * Sends one tracking event per user id in the start record, carrying the start time, the last
     * time and the event. Nothing is sent when either record is blank. Exceptions are left to the
     * caller's catch.
     */
    private static void reportMonitorStatus(int event) {
        final String monitorStartStr = FileStoreProxy.getString(KEY_START_MONITOR,
                "MC_SP");

        final String monitorLastStr = FileStoreProxy.getString(KEY_LAST_MONITOR,
                "MC_SP");

        if (!StringUtils.isNotBlank(monitorStartStr) ||
                !StringUtils.isNotBlank(monitorLastStr)) {
            return;
        }

        JSONObject monitorJSON = JSONObject.parseObject(
                monitorStartStr);
        long startTime = monitorJSON.getLong(
                KEY_TIMESTAMP);
        JSONArray userJSON = monitorJSON.getJSONArray(KEY_USER_IDS);

        String[] userIds = userJSON.toArray(new String[userJSON.size()]);

        monitorJSON = JSONObject.parseObject(monitorLastStr);

        long lastTime = monitorJSON.getLong(
                KEY_TIMESTAMP);


        // Example: with the last record at 0 and now at 480,000 ms (8 minutes), Wi-Fi gives 8 > 7,
        // so the event becomes EVENT_TYPE_5 and markKilled gets the last time. On mobile, 8 < 9,
        // so the event stays as given.
        long sessionTime = TimeManager.getCorrectServerTime() - lastTime;
        long session = NetworkUtils.isConnectedWIFI(AppContext.getInstance().getContext()) ?
                SESSION_TIMEOUT_WIFI_MS_SHORT : SESSION_TIMEOUT_MOBILE_MS;
        if (sessionTime > session) {
            event = RainbowMonitorUtils.EVENT_TYPE_5;
            AliveMonitorMC.markKilled(lastTime);
        }

        for (String userId : userIds) {
            QnTrackUtil.commitCustomUTEvent("Page_rainbow_bind",
                    1452007, PriviVel.account(String.valueOf(AccountManager.getInstance().getForeAccountUserId()))
                            .getString(ResourceUtils.getContentsKey("utSampleJson"), ""),
                    userId, String.valueOf(startTime), String.valueOf(lastTime),
                    String.valueOf(event));
        }
    }

    /**
     * Writes the same JSON, with timestamp now and the ids as strings, to both records, so a new
     * session starts with equal start and last times. With null or no ids, it removes both records
     * instead.
     */
    private static void saveMonitorState(Long[] userIds, long now) {
        if (userIds != null && userIds.length > 0) {
            String[] usernames = toStringArray(userIds);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_TIMESTAMP, now);
            jsonObject.put(KEY_USER_IDS, usernames);
            FileStoreProxy.commitString(KEY_START_MONITOR,
                    jsonObject.toJSONString(), "MC_SP");
            FileStoreProxy.commitString(KEY_LAST_MONITOR,
                    jsonObject.toJSONString(), "MC_SP");
        } else {
            FileStoreProxy.removeValue(KEY_START_MONITOR, "MC_SP");
            FileStoreProxy.removeValue(KEY_LAST_MONITOR, "MC_SP");
        }
    }

    /**
     * Returns an empty array for null or empty input. Each element becomes its decimal string, and
     * a null element becomes "null".
     */
    private static String[] toStringArray(Long[] userIds) {
        if (userIds == null || userIds.length <= 0) {
            return new String[0];
        }

        String[] uids = new String[userIds.length];
        for (int i = 0; i < userIds.length; i++) {
            uids[i] = String.valueOf(userIds[i]);
        }
        return uids;
    }

}
