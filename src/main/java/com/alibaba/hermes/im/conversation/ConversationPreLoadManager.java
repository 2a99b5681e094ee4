/*
 * Schedules a one-time conversation preload for an account after login. start throttles calls to
 * one per 300000 ms, accepts each account id once, loads the performance configs and, if chat
 * preload is on, posts preLoadMessageTask after the configured delay. The task queues
 * preLoadMessage for the next main-thread idle moment when the account is logged in. Otherwise it
 * registers a login listener, and an AUTHED event for a still-pending id then schedules the same
 * idle preload. stop cancels the running GetConversationFlow, the listener and any pending task.
 */
package com.alibaba.hermes.im.conversation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.im.common.login.OnLoginStatusChangeListener;
import com.alibaba.openatm.util.ImLog;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class ConversationPreLoadManager {
    private static final String LOG_TAG = "PreLoadFlow";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main-looper handler, so Looper.myQueue() is the main thread's queue. The remote
     * configs are read here only for the debug log.
     */
    private final Runnable preLoadMessageTask = () -> {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("chatPerformance");
        if (ImLog.debug()) {
            ImLog.d(LOG_TAG, "preLoadMessageTask OrangeConfig=" + configs);
        }

        ImLoginService loginService = ImEngine.withAliId(this.mSelfAliId).getLoginService();
        if (!TextUtils.isEmpty(this.mSelfAliId)) {
            if (ImEngine.withAliId(this.mSelfAliId).getLoginService().isLogin()) {
                // Returning false removes the idle handler after one run, so the preload happens
                // once, when the main thread is next idle.
                Looper.myQueue().addIdleHandler(() -> {
                    preLoadMessage();
                    return false;
                });
            } else {
                loginService.addLoginStatusChangeListener(this.mOnLoginStatusChangeListener);
            }
        }
    };

    private void preLoadMessage() {
        if (ImLog.debug()) {
            ImLog.d(LOG_TAG, "preLoadMessage start");
        }
        // Each call replaces the stored flow, and stop cancels only the most recent one.
        mGetConversationFlow = new GetConversationFlow();
        mGetConversationFlow.handle((code) -> {
            if (ImLog.debug()) {
                ImLog.d(LOG_TAG, "preLoadMessage handle=" + code);
            }
        });
    }

    /**
     * An id maps to true once start accepts it and to false after its login event fired. No method
     * here removes entries, so start runs at most once per id for the manager's lifetime.
     */
    private final HashMap<String, Boolean> mPreLoadedLoginId = new HashMap<>();

    private GetConversationFlow mGetConversationFlow;

    private String mSelfAliId;

    private void removeLoginStatusChangeListener() {
        if (!TextUtils.isEmpty(mSelfAliId)) {
            ImEngine.withAliId(mSelfAliId).getLoginService().removeLoginStatusChangeListener(mOnLoginStatusChangeListener);
            // Clearing the id is why start assigns mSelfAliId again right after calling this.
            mSelfAliId = "";
        }
    }

    /**
     * Time of the last accepted start, in elapsedRealtime milliseconds.
     */
    private long mLastTriggerTime = 0L;

    public boolean isPreload(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return false;
        }

        // Only the exact string "1" counts as preloaded; a missing entry or any other stored value
        // gives false.
        return "1".equals(mPreLoadStateCache.get(selfAliId));
    }

    private final HashMap<String, String> mPreLoadStateCache = new HashMap<>(16);

    public void savePreLoadState(String selfAliId, String preStatus) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        mPreLoadStateCache.put(selfAliId, preStatus);
    }

    public void start(String selfAliId) {
        // Throttle window of 5 minutes: after an accepted start at 1,000,000 ms, a call at
        // 1,200,000 ms differs by 200,000, which is under 300,000, so it returns.
        if (SystemClock.elapsedRealtime() - mLastTriggerTime < 300000L) {
            return;
        }

        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        if (mPreLoadedLoginId.get(selfAliId) != null) {
            return;
        }

        // The id is consumed before the preload switch is checked, so with preload off it is never
        // retried for that id.
        mPreLoadedLoginId.put(selfAliId, true);

        mSelfAliId = selfAliId;
        mLastTriggerTime = SystemClock.elapsedRealtime();
        ChatPerformanceManager.getInstance().initConfigs();

        if (ChatPerformanceManager.getInstance().isOpenChatPreLoad()) {
            // Drops any listener already registered on this id's login service, so a repeated
            // schedule does not leave two listeners attached.
            removeLoginStatusChangeListener();
            // removal clears the id, the delayed task still needs it
            mSelfAliId = selfAliId;
            mHandler.postDelayed(preLoadMessageTask, ChatPerformanceManager.getInstance().getPreLoadMessageDelay());
        }
    }

    /**
     * The id map and the trigger time are kept, so a start after stop is still throttled and still
     * refuses ids seen before.
     */
    public void stop() {
        if (mGetConversationFlow != null) {
            mGetConversationFlow.cancel();
        }
        removeLoginStatusChangeListener();
        mHandler.removeCallbacks(preLoadMessageTask);
    }

    /**
     * Only ids still marked true trigger a preload. Marking them false makes any later AUTHED
     * event for the same id a no-op. Posting first moves the idle-handler registration onto the
     * main thread whichever thread delivers the event.
     */
    private OnLoginStatusChangeListener mOnLoginStatusChangeListener = (connectionStatus, loginType, aliId, errorInfo) -> {
        if (connectionStatus == ConnectionStatus.AUTHED) {
            if (!Boolean.TRUE.equals(mPreLoadedLoginId.get(aliId))) {
                return;
            }
            mPreLoadedLoginId.put(aliId, false);
            mHandler.post(() -> Looper.myQueue().addIdleHandler(() -> {
                preLoadMessage();
                return false;
            }));
        }
    };

    /**
     * The JVM creates INSTANCE on first use of this holder, giving one shared manager per process.
     */
    public static class SingletonHolder {
        private static final ConversationPreLoadManager INSTANCE = new ConversationPreLoadManager();

        private SingletonHolder() {
        }
    }

    public static ConversationPreLoadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ConversationPreLoadManager() {
    }
}
