/*
 * Keeps, for each logged-in account id, a time-ordered deque of online/offline actions and
 * persists it as a cache string so it survives restarts. The singleton registers network,
 * lifecycle and trim-memory listeners once. These feed onEventChanged, which drops repeats of the
 * current state and online actions while the device is not online, then appends and persists the
 * rest. A scheduled heartbeat stores a time per account, and the next login turns it into an
 * app-killed event. Receive-cost queries prune events up to a message's send time and measure from
 * the first later online event; onLoginStart must run first, since accounts without a deque are
 * ignored.
 */
package com.alibaba.im.common.message;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackMap;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import anet.channel.status.NetworkStatusHelper;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImTimeUtils;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final public class MessageTimeAnalyzer {

    private static final String TAG = "MessageTimeAnalyzer";
    private static final String CACHE_FILE_NAME = "im_msg_receive_cost_time_cache";
    /**
     * Key prefix for the persisted history; the account id is appended to form the full key.
     */
    private static final String CACHE_KEY_RECENT_ONLINE_OFFLINE_EVENT = "CACHE_KEY_RECENT_ONLINE_OFFLINE_EVENT1";
    private static final String CACHE_KEY_LAST_TLOG_TIME = "CACHE_KEY_LAST_TLOG_TIME";
    /**
     * Cap on events kept per account; updateRecentEventTime drops the oldest from the head until
     * the deque fits.
     */
    private static final int MAX_TIMES_CACHE = 100;

    private static final String OFFLINE_TRACK_EVENT_NAME = "atm_offline";
    /**
     * Heartbeat period in milliseconds, used unless the config value "sk_interval" is all digits.
     */
    private static final long DEFAULT_INTERVAL_CHECK_KILLED_RECORD = 5000L;

    /**
     * Last seen connectivity; the network callback acts only when a new status differs from it.
     */
    private boolean mLastNetworkAvailable = NetworkUtil.isNetworkConnected(SourcingBase.getInstance()
            .getApplicationContext());

    /**
     * -1 means no background transition seen yet, which is why checks require a value above 0.
     */
    long mLastBgTime = -1;
    long mLastForegroundTime = -1;
    private static final long GAP_BACKGROUND_TO_IDLE = 10 * 1000;
    /**
     * Keyed by account id; each deque is oldest first, so peekLast gives the latest recorded
     * state.
     */
    @VisibleForTesting
    ConcurrentSkipListMap<String, ConcurrentLinkedDeque<EventTime>> mRecentEventTimeMap =
            new ConcurrentSkipListMap<>();

    private static final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Non-null while the heartbeat is scheduled; start and stop both guard on it.
     */
    ScheduledFuture<?> mKilledRecordFuture;

    public static final class EventType {
        public static final int TYPE_OFFLINE = 0;
        public static final int TYPE_ONLINE = 1;

        public static final int ACTION_LOGIN = 0;
        public static final int ACTION_LOGOUT = 1;
        public static final int ACTION_NETWORK_AVAILABLE = 2;
        public static final int ACTION_NETWORK_UNAVAILABLE = 3;
        public static final int ACTION_APP_KILLED = 6;
        public static final int ACTION_FOREGROUND_ACTIVE = 7;
        public static final int ACTION_BACKGROUND_IDLE = 8;

        /**
         * Folds action codes into two states. For example, ACTION_APP_KILLED (6) gives
         * TYPE_OFFLINE, while LOGIN, NETWORK_AVAILABLE, FOREGROUND_ACTIVE and any unlisted code
         * give TYPE_ONLINE.
         */
        public static int getEventTypeByAction(int action) {
            switch (action) {
                case ACTION_LOGOUT:
                case ACTION_NETWORK_UNAVAILABLE:
                case ACTION_APP_KILLED:
                case ACTION_BACKGROUND_IDLE:
                    return TYPE_OFFLINE;
                default:
                    return TYPE_ONLINE;
            }
        }
    }

    /**
     * One recorded action with its time, taken from ImTimeUtils.getImServerTimeClock() unless
     * given explicitly.
     */
    public static final class EventTime {
        public int action;
        public long time;

        public EventTime(int action) {
            this.action = action;
            time = ImTimeUtils.getImServerTimeClock();
        }

        public EventTime(int action, long time) {
            this.action = action;
            this.time = time;
        }

        public int getEvent() {
            return EventType.getEventTypeByAction(this.action);
        }
    }

    @VisibleForTesting
    public void loadRecentEventTimeFromLocal(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null) {
            eventTimeMap = new ConcurrentLinkedDeque<>();
            mRecentEventTimeMap.put(selfAliId, eventTimeMap);
        }

        // Cleared even when nothing is stored, so reloading never duplicates entries already in
        // memory.
        eventTimeMap.clear();

        String eventsTimesString = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),
                CACHE_FILE_NAME, CACHE_KEY_RECENT_ONLINE_OFFLINE_EVENT + selfAliId);

        if (TextUtils.isEmpty(eventsTimesString)) {
            return;
        }

        String[] events = eventsTimesString.split(";");
        if (events.length == 0) {
            return;
        }

        for (String event : events) {
            String[] actionTime = event.split(":");
            if (actionTime.length < 2) {
                continue;
            }

            try {
                int action = Integer.parseInt(actionTime[0]);
                long time = Long.parseLong(actionTime[1]);
                eventTimeMap.add(new EventTime(action, time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @VisibleForTesting
    public boolean checkLatestEventIsSame(String selfAliId, int eventType) {
        if (TextUtils.isEmpty(selfAliId)) {
            return false;
        }

        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null) {
            return false;
        }

        EventTime latestEventTime = eventTimeMap.peekLast();
        if (latestEventTime == null) {
            return false;
        }

        return eventType == latestEventTime.getEvent();
    }

    /**
     * Turns the last heartbeat time into an APP_KILLED event dated at that time. It is added only
     * when history is empty or the latest state is online; an app already recorded as offline gets
     * no second offline entry. A stored -1 skips it.
     */
    private void addLastKilledAction(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        long time = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(),
                CACHE_FILE_NAME, CACHE_KEY_LAST_TLOG_TIME + selfAliId);
        if (time == -1) {
            return;
        }

        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null) {
            eventTimeMap = new ConcurrentLinkedDeque<>();
            mRecentEventTimeMap.put(selfAliId, eventTimeMap);
        }

        if (eventTimeMap.size() == 0) {
            eventTimeMap.add(new EventTime(EventType.ACTION_APP_KILLED, time));
        } else {
            EventTime latest = eventTimeMap.peekLast();
            if ( latest != null && latest.getEvent() != EventType.TYPE_OFFLINE) {
                eventTimeMap.add(new EventTime(EventType.ACTION_APP_KILLED, time));
            }
        }
    }

    /**
     * Seeds mLastBgTime when started in the background. On return to the foreground after at least
     * 10 s away, it records BACKGROUND_IDLE back-dated to the move to background, then
     * FOREGROUND_ACTIVE now. For example, background at 100000 and foreground at 115000 (gap 15000
     * ≥ 10000) gives offline at 100000 and online at 115000.
     */
    private void registerForegroundChangeListener() {
        if ( !SysUtil.isForeground()) {
            mLastBgTime = ImTimeUtils.getImServerTimeClock();
        }
        SysUtil.registerLifecycleListener(new SysUtil.AppLifecycleListener() {
            @Override
            public void foreground() {
                long now = ImTimeUtils.getImServerTimeClock();
                mLastForegroundTime = now;
                if (mLastBgTime > 0 && (now - mLastBgTime) >= GAP_BACKGROUND_TO_IDLE) {
                    onEventChanged(EventType.ACTION_BACKGROUND_IDLE, mLastBgTime);
                    onEventChanged(EventType.ACTION_FOREGROUND_ACTIVE);
                }
            }

            @Override
            public void background() {
                mLastBgTime = ImTimeUtils.getImServerTimeClock();
            }
        });
    }

    @VisibleForTesting
    public boolean isBackgroundIdle() {
        return  !SysUtil.isForeground() && (ImTimeUtils.getImServerTimeClock() - mLastBgTime) >= GAP_BACKGROUND_TO_IDLE;
    }

    @VisibleForTesting
    public boolean isOnline() {
        return NetworkUtil.isNetworkConnected(SourcingBase.getInstance().getApplicationContext())
                && !isBackgroundIdle();
    }

    /**
     * Drops an action whose state equals the latest recorded one; for example, NETWORK_UNAVAILABLE
     * after LOGOUT is dropped because both are offline. Online actions are also dropped while the
     * device is not connected or is idle in the background. Other offline actions are kept.
     */
    public boolean needFilter(String selfAliId, int action) {
        int eventType = EventType.getEventTypeByAction(action);
        if (checkLatestEventIsSame(selfAliId, eventType)) {
            return true;
        }

        if (eventType == EventType.TYPE_ONLINE) {
            return !isOnline();
        }

        return false;
    }

    /**
     * Re-reads connectivity before listening. The callback treats any status other than NO as
     * available and records only real transitions.
     */
    private void registerNetworkChangeReceiver() {
        mLastNetworkAvailable = NetworkUtil.isNetworkConnected(SourcingBase.getInstance().getApplicationContext());
        NetworkStatusHelper.a(netStatus -> {

            boolean isNetworkAvailable = netStatus != NetworkStatusHelper.NetworkStatus.NO;
            if (mLastNetworkAvailable == isNetworkAvailable) {
                return;
            }

            mLastNetworkAvailable = isNetworkAvailable;
            if (isNetworkAvailable) {
                // 转在线
                onEventChanged(EventType.ACTION_NETWORK_AVAILABLE);
            } else {
                // 转离线
                onNetworkUnavailable();
            }
        });
    }

    /**
     * Does nothing if already scheduled. Every interval, for every tracked account, it writes the
     * current clock under the heartbeat key. While idle in the background it writes mLastBgTime
     * instead, so a kill during idle is dated at the move to background. The last write before the
     * process dies is what addLastKilledAction reads at the next login.
     */
    private void startKilledRecord() {
        if (mKilledRecordFuture != null) {
            return;
        }

        String intervalString = OrangeConfig.getInstance().getConfig("MessageTimeAnalyzer", "sk_interval", "");
        long interval = DEFAULT_INTERVAL_CHECK_KILLED_RECORD;
        if (ImUtils.isDigitsOnly(intervalString)) {
            interval = Long.parseLong(intervalString);
        }

        mKilledRecordFuture = mExecutorService.scheduleAtFixedRate(() -> {
            if (mRecentEventTimeMap.size() > 0) {
                // Skips this tick when no editor is available; the next tick tries again.
                SharedPreferences.Editor cacheEdit =  AppCacheSharedPreferences.getCacheEditor(SourcingBase.getInstance().getApplicationContext(), CACHE_FILE_NAME);
                if (cacheEdit == null) {
                    return;
                }
                long now = ImTimeUtils.getImServerTimeClock();
                if (isBackgroundIdle() && mLastBgTime > 0) {
                    now = mLastBgTime;
                }
                Set<String> selfAliIds = mRecentEventTimeMap.keySet();
                for (String selfAliId : selfAliIds) {
                    cacheEdit.putLong(CACHE_KEY_LAST_TLOG_TIME + selfAliId, now);
                }

                cacheEdit.apply();
            }
        }, interval, interval, TimeUnit.MILLISECONDS);

    }

    /**
     * Cancels with interrupt and clears the field so a later login can schedule a new heartbeat.
     */
    private void stopKilledRecord() {
        if (mKilledRecordFuture != null) {
            mKilledRecordFuture.cancel(true);
            mKilledRecordFuture = null;
        }
    }

    /**
     * Reached only through the Singleton holder, so the three listeners are registered once per
     * process.
     */
    private MessageTimeAnalyzer() {
        registerNetworkChangeReceiver();
        registerForegroundChangeListener();
        registerComponentCallbacks();
    }

    @VisibleForTesting
    public void onEventChanged(int action) {
        onEventChanged(action, ImTimeUtils.getImServerTimeClock());
    }

    @VisibleForTesting
    public void onEventChanged(int action, long time) {

        if (mRecentEventTimeMap.size() == 0) {
            return;
        }

        for (String selfAliId : mRecentEventTimeMap.keySet()) {
            onEventChanged(selfAliId, action, time);
        }
    }

    @VisibleForTesting
    synchronized public void onEventChanged(String selfAliId, int action, long time) {
        if (ImLog.debug()) {
            ImLog.e(TAG, "onEventChanged: aliId = " + selfAliId + ", action = " + action + ", actionTime = " + time);
        }
        if(TextUtils.isEmpty(selfAliId)) {
            return;
        }

        if (needFilter(selfAliId, action)) {
            return;
        }

        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null) {
            return;
        }

        // A time of 0 or less becomes now; for example, the -1 that onTrimMemory passes before any
        // background transition is replaced by the current clock.
        EventTime eventTime = new EventTime(action, time > 0 ? time : ImTimeUtils.getImServerTimeClock());

        // An offline event raised while idle in the background is dated at the move to background,
        // not at detection time.
        if (EventType.getEventTypeByAction(action) == EventType.TYPE_OFFLINE && isBackgroundIdle() && mLastBgTime > 0) {
            eventTime.time = mLastBgTime;
        }

        if (eventTime.getEvent() == EventType.TYPE_OFFLINE) {
            trackOffline(selfAliId, action, eventTime.time);
        }

        eventTimeMap.add(eventTime);

        updateRecentEventTime(selfAliId);
    }

    /**
     * Reports an offline event together with the conversation service's latest event time. It
     * skips the report when that time is 0, or when the offline falls within 10 s after the last
     * return to the foreground.
     */
    private void trackOffline(String selfAliId, int action, long actionTime) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        long lastEventTime = ImEngine.withAliId(selfAliId).getImConversationService().getLatestEventTime();
        if (ImLog.debug()) {
            ImLog.e(TAG, "trackOffline lastEventTime: " + lastEventTime);
        }
        if (lastEventTime == 0) {
            return;
        }

        //回到前台10s内的离线忽略
        if (actionTime > mLastForegroundTime && (actionTime - mLastForegroundTime) <= 10*1000) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "trackOffline lastForegroundTime: " + mLastForegroundTime);
            }
            return;
        }

        ImUtils.monitorUT(OFFLINE_TRACK_EVENT_NAME, new TrackMap("selfAliId", selfAliId).addMap("msgSendTime", lastEventTime).addMap("action", action)
                .addMap("foreground", ImUtils.foreground()).addMap("lastBgTime", mLastBgTime)
                .addMap("lastForegroundTime", mLastForegroundTime).addMap("offlineTime", actionTime));
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches it, and JVM class
     * initialisation makes that happen once.
     */
    public static class Singleton {
        private static final MessageTimeAnalyzer INSTANCE = new MessageTimeAnalyzer();

        private Singleton() {
        }
    }

    public static MessageTimeAnalyzer getInstance() {
        return MessageTimeAnalyzer.Singleton.INSTANCE;
    }

    @VisibleForTesting
    public void updateRecentEventTime(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        StringBuilder eventTimes = new StringBuilder();
        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap != null && !eventTimeMap.isEmpty()) {
            while(eventTimeMap.size() > MAX_TIMES_CACHE) {
                eventTimeMap.poll();
            }

            for (EventTime eventTime : eventTimeMap) {
                eventTimes.append(eventTime.action).append(":").append(eventTime.time).append(";");
            }
        }

        if (ImLog.debug()) {
            ImLog.d(TAG, "updateRecentEventTime: selfAliId = " + selfAliId + ", eventTimes = " + eventTimes.toString());
        }
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),
                CACHE_FILE_NAME, CACHE_KEY_RECENT_ONLINE_OFFLINE_EVENT + selfAliId, eventTimes.toString());
    }

    /**
     * Returns the action of the earliest event left after filterEvent, that is, the first action
     * after the send time. It returns -1 for an empty id or when nothing remains. Pruning changes
     * the stored history as well.
     */
    public int getLastActionAfterMsgSendTime(String selfAliId, long msgSendTime) {
        if (ImLog.debug()) {
            ImLog.d(TAG, "getLastActionAfterMsgSendTime: aliId = " + selfAliId + ", msgSendTime = " + msgSendTime);
        }
        if (TextUtils.isEmpty(selfAliId)) {
            return -1;
        }

        filterEvent(selfAliId, msgSendTime);

        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null || eventTimeMap.size() == 0) {
            return -1;
        }

        for (EventTime t : eventTimeMap) {
            return t.action;
        }

        return -1;
    }

    @VisibleForTesting
    public void onNetworkUnavailable() {
        long now = ImTimeUtils.getImServerTimeClock();
        if (now - mLastForegroundTime <= 1000 && mLastBgTime > 0) {
            now = mLastBgTime;
        }
        onEventChanged(EventType.ACTION_NETWORK_UNAVAILABLE, now);
    }

    /**
     * Removes every event at or before msgSendTime. Among later events, it removes an offline
     * whose previous element, removed or not, was also offline. lastEvent starts as online, so the
     * first later offline is kept. For example, with send time 100, [ON@50, OFF@120, OFF@130,
     * ON@140, OFF@150] becomes [OFF@120, ON@140, OFF@150]. History is persisted only when
     * something was removed.
     */
    public void filterEvent(String selfAliId, long msgSendTime) {
        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null || eventTimeMap.size() == 0) {
            return;
        }

        int size = eventTimeMap.size();
        int lastEvent = 1;
        Iterator<EventTime> iterator = eventTimeMap.iterator();
        for (; iterator.hasNext();) {
            EventTime eventTime = iterator.next();

            if (eventTime.time > msgSendTime) {
                //连续的离线消息只取第一个
                if (lastEvent == 0 && eventTime.getEvent() == 0) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
            lastEvent = eventTime.getEvent();
        }

        if(size != eventTimeMap.size()) {
            updateRecentEventTime(selfAliId);
        }
    }

    /**
     * Measures from the first event after the send time. If that event is offline, the cost is now
     * minus the send time; if it is online, the cost is now minus its time. For example, with send
     * 1000, first event ON at 5000 and now 6000, the result is 1000. With no events the result is
     * now minus send; an empty id gives 0.
     */
    public long getMsgReceiveCostTime(String selfAliId, long msgSendTime) {
        if (ImLog.debug()) {
            ImLog.d(TAG, "getMsgReceiveCostTime: aliId = " + selfAliId + ", msgSendTime = " + msgSendTime);
        }

        if (TextUtils.isEmpty(selfAliId)) {
            return 0;
        }

        filterEvent(selfAliId, msgSendTime);

        ConcurrentLinkedDeque<EventTime> eventTimeMap = mRecentEventTimeMap.get(selfAliId);
        if (eventTimeMap == null || eventTimeMap.size() == 0) {
            return ImTimeUtils.getImServerTimeClock() - msgSendTime;
        }

        for (EventTime t : eventTimeMap) {
            if (t.time > msgSendTime) {
                if (t.getEvent() == EventType.TYPE_OFFLINE) {
                    return ImTimeUtils.getImServerTimeClock() - msgSendTime;
                } else {
                    return ImTimeUtils.getImServerTimeClock() - t.time;
                }
            }
        }
        return ImTimeUtils.getImServerTimeClock() - msgSendTime;
    }

    /**
     * Ignored for an account already tracked. The load runs before addLastKilledAction because it
     * clears the deque, and the killed marker precedes LOGIN so the offline gap is ordered first.
     * The heartbeat starts with the first account.
     */
    public void onLoginStart(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }

        if (mRecentEventTimeMap.get(aliId) != null) {
            return;
        }

        loadRecentEventTimeFromLocal(aliId);
        addLastKilledAction(aliId);
        onEventChanged(aliId, EventType.ACTION_LOGIN, ImTimeUtils.getImServerTimeClock());
        if (mRecentEventTimeMap.size() == 1) {
            startKilledRecord();
        }
    }

    /**
     * Records LOGOUT, then drops the in-memory deque; the persisted string remains for the next
     * login to reload. The heartbeat stops when the last account leaves.
     */
    public void onLogout(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }

        onEventChanged(aliId, EventType.ACTION_LOGOUT, ImTimeUtils.getImServerTimeClock());
        mRecentEventTimeMap.remove(aliId);
        if (mRecentEventTimeMap.size() == 0) {
            stopKilledRecord();
        }
    }

    private void registerComponentCallbacks() {
        SourcingBase.getInstance().getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onTrimMemory(int level) {
                // Only the background trim levels exceed TRIM_MEMORY_UI_HIDDEN. Those record
                // BACKGROUND_IDLE at mLastBgTime, and repeats are filtered if the app is already
                // offline.
                if (level > ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    onEventChanged(EventType.ACTION_BACKGROUND_IDLE, mLastBgTime);
                    TLog.loge("MPMSGS", TAG, "onTrimMemory level = " + level);
                }
            }
        });
    }

}
