/*
 * Keeps one background sync loop per account id and starts or stops it as login status changes.
 * setup subscribes to login status and maps each status to an Event. process is synchronized and
 * runs the State machine: disruptive events tear down the thread and move to DESTROYED, AUTHED
 * moves DESTROYED back to IDLE, and DISCONNECTED while IDLE with network starts the loop. Each
 * pass runs sync, which chains ImSyncConvManager and ImSyncMsgManager on the shared mHandler
 * thread, then doNext, which checks network and login or schedules the next sync.
 */
package com.alibaba.im.common.sync

import android.alibaba.track.base.model.TrackMap
import android.os.Handler
import android.os.HandlerThread

import androidx.annotation.VisibleForTesting

import com.alibaba.im.common.ImEngine
import com.alibaba.im.common.login.ConnectionStatus
import com.alibaba.openatm.util.ImAbUtils
import com.alibaba.openatm.util.ImNetworkUtil
import com.alibaba.openatm.util.ImUtils

/**
 * 中间如果发生了需要阻断同步任务的事件，则取消计时
 * 退出登录后统一销毁handler thread资源，等登录后方可恢复
 * KICK_OUT 和 TOKEN_EXPIRED， 认为只有同账号再次登录后才恢复
 */
class ImSyncManager(val selfAliId: String) {
    enum class State { IDLE, RUNNING, DESTROYED }
    enum class Event {
        NONE_NETWORK,
        AUTHED,
        DISCONNECTED,
        TOKEN_EXPIRED,
        KICK_OUT,
        LOG_OUT,
        SERVER_ERROR,
        CONNECT_FAILED
    }

    companion object {
        const val SYNC_DISABLE_THRESHOLD = 60 * 60 * 1000L // 60min

        /**
         * Synchronized on the companion, so concurrent callers with the same id share one
         * instance; entries are never removed from the map.
         */
        @Synchronized
        fun getSyncManager(selfAliId: String): ImSyncManager {
            return managerInstances.getOrPut(selfAliId) {
                ImSyncManager(selfAliId)
            }
        }

        private val managerInstances: MutableMap<String, ImSyncManager> = mutableMapOf()
    }

    @Volatile // 需要有volatile来确保所有线程都能看见变量
    private var mState = State.IDLE
    /**
     * Created in startSync and released in cancel; mHandler posts onto this thread and is also
     * passed to the conv and msg managers.
     */
    private var mSyncThread: HandlerThread? = null
    private var mHandler: Handler? = null
    /**
     * Start time of the latest pass; doNext subtracts the time already spent from the next wait.
     */
    private var lastRuntime = 0L
    /**
     * Stops the login listener from being added twice; the check is not synchronized.
     */
    private var isSetup = false
    @VisibleForTesting
    var baseInterval = 10 * 1000L // 10s

    /**
     * 再次入口会有后台释放资源的行为
     */
    @Synchronized
    fun process(event: Event) {
        when (event) { //干扰因素
            // Each of these events cancels the thread before the state switch below, so reaching
            // DESTROYED through this path always follows a cancel.
            Event.TOKEN_EXPIRED, Event.KICK_OUT, Event.LOG_OUT, Event.NONE_NETWORK, Event.CONNECT_FAILED, Event.SERVER_ERROR -> {
                cancel()
                mState = State.DESTROYED
            }
            else -> {}
        }
        when (mState) { //状态流转
            State.IDLE -> {
                // From IDLE, only DISCONNECTED starts the loop; while RUNNING, only the disruptive
                // events above have any effect.
                if (event == Event.DISCONNECTED && ImNetworkUtil.isNetworkConnected()) {
                    startSync()
                    mState = State.RUNNING
                }
            }

            State.DESTROYED -> {
                // AUTHED only re-arms the machine, and the loop restarts on a later DISCONNECTED
                // event.
                if (event == Event.AUTHED) {
                    mState = State.IDLE
                }
            }
            else -> {}
        }
    }

    fun setup() {
        if (isSetup) return
        isSetup = true
        ImEngine.withAliId(selfAliId).loginService
            .addLoginStatusChangeListener { connectionStatus, status, message, cause ->
                if (connectionStatus == ConnectionStatus.AUTHED) {
                    process(Event.AUTHED)
                } else {
                    // Statuses 104 to 107 map to the listed events, and any other status that is
                    // not AUTHED counts as DISCONNECTED.
                    when (status) {
                        104 -> process(Event.TOKEN_EXPIRED)
                        105 -> process(Event.KICK_OUT)
                        106 -> process(Event.LOG_OUT)
                        107 -> process(Event.CONNECT_FAILED)
                        else -> process(Event.DISCONNECTED)
                    }
                }
            }
    }

    @Synchronized
    fun startSync() {
        if (!ImNetworkUtil.isNetworkConnected()) return
        // The base interval comes from ImAbUtils; values of 60 minutes or more skip the loop, and
        // the skip is only reported.
        baseInterval = ImAbUtils.getSyncImDataInterval().toLong()
        if (baseInterval >= SYNC_DISABLE_THRESHOLD) {
            ImUtils.monitorUT(
                "ImSyncTaskSkippedMonitor",
                TrackMap("selfAliId", selfAliId).addMap("baseInterval", baseInterval)
            )
            return
        }
        // A new thread is made on each call; process only calls startSync from IDLE, which is
        // reached only after cancel.
        mSyncThread = HandlerThread("ImConvSyncThread")
        mSyncThread!!.start()
        mHandler = Handler(mSyncThread!!.looper)
        val interval = getInterval()
        // 先拖延执行一波
        mHandler?.postDelayed(
            {
                sync()
            }, interval
        )
        ImUtils.monitorUT(
            "ImSyncMonitor",
            TrackMap("selfAliId", selfAliId)
                .addMap("event", "syncTaskStart")
                .addMap("baseInterval", baseInterval)
                .addMap("actualInterval", interval)
        )
    }

    @VisibleForTesting
    fun getInterval(): Long {
        // Background adds 30 s: with a baseInterval of 10,000 ms the wait is 10,000 ms in
        // foreground and 40,000 ms in background.
        return baseInterval + if (ImUtils.foreground()) 0L else 30 * 1000L
    }

    fun sync() {
        lastRuntime = System.currentTimeMillis()
        val latestMsgSendTime = ImEngine.withAliId(selfAliId).imConversationService
            .latestEventTime
        // 没有消息, 无需同步
        if (latestMsgSendTime == 0L) {
            doNext()
        } else {
            // The conv manager shares mHandler, so cancel clearing that handler also drops its
            // pending page requests and retries.
            ImSyncConvManager(selfAliId, latestMsgSendTime, mHandler).start { result: ImSyncConvManager.Result ->
                when (result.errorCode) {
                    ImSyncConvManager.ErrorCode.NO_ERROR -> ImSyncMsgManager(
                        selfAliId, result.cIds, result.localLatestMsgTime, mHandler
                    ).start { doNext() }
                    // Failures go back through process, which cancels the thread and holds
                    // DESTROYED until the next AUTHED.
                    ImSyncConvManager.ErrorCode.TOKEN_EXPIRED -> process(Event.TOKEN_EXPIRED)
                    else -> {
                        process(Event.SERVER_ERROR)
                    }
                }
            }
        }
    }

    private fun doNext() {

        if (!ImNetworkUtil.isNetworkConnected()){
            process(Event.NONE_NETWORK)
            return
        }

        val loginService = ImEngine.withAliId(selfAliId).loginService
        // When logged in, no further sync is posted; AUTHED only changes state from DESTROYED.
        if (loginService.isLogin) {
            process(Event.AUTHED)
            return
        }
        val delay = System.currentTimeMillis() - lastRuntime
        var interval = getInterval()
        // Time already spent counts toward the wait: with a 40,000 ms interval, a pass that took
        // 15,000 ms waits 25,000 ms, and one that took 50,000 ms runs at once.
        interval = if (delay > interval) 0L else interval - delay
        mHandler?.postDelayed({ sync() }, interval)
    }

    @Synchronized
    fun cancel() {
        // Repeated disruptions after the first are ignored, because process sets DESTROYED right
        // after this call.
        if (mState == State.DESTROYED) return
        // quitSafely lets messages already due run before the looper stops, and removing callbacks
        // drops the pending delayed ones.
        mSyncThread?.quitSafely()
        mSyncThread = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        ImUtils.monitorUT(
            "ImSyncMonitor", TrackMap("selfAliId", selfAliId).addMap("event", "syncTaskCancel")
        )
    }
}
