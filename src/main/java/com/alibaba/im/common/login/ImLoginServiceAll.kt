/*
 * Wraps another login service so that logging in waits for the IM engine to exist, and so that
 * each login call reaches the wrapped service at most once. login records tracking data and
 * registers an engine-init listener. If the engine is already created, it proceeds at once. Both
 * routes meet in loginInner, which the shared loginCalled flag guards. A remote config switch
 * decides whether the wrapped login runs on a background task or on the caller's thread, and all
 * other members forward unchanged.
 */
package com.alibaba.im.common.login

import android.alibaba.track.base.model.TrackFrom
import android.alibaba.track.base.model.TrackMap
import android.nirvana.core.async.Async

import com.alibaba.android.sourcingbase.utils.AppStartMonitor
import com.alibaba.dingpaas.aim.AIMMessage
import com.alibaba.im.common.ImEngine
import com.alibaba.im.common.utils.OrangeCache
import com.alibaba.openatm.callback.AtmCallback
import android.alibaba.openatm.callback.ImCallback
import com.alibaba.openatm.callback.ImConnectionListener
import com.alibaba.openatm.callback.ImPushListener
import android.alibaba.openatm.model.ImMessage
import com.alibaba.openatm.openim.DTImCore
import com.alibaba.openatm.util.ImLog
import com.alibaba.openatm.util.ImUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Decorator over loginService: only login and loginInner add behaviour, and every other override
 * is a plain pass-through.
 */
class ImLoginServiceAll(private val loginService: ImLoginService) : ImLoginService {
    private val TAG = "LoginServiceAll"

    /**
     * login()是否已经调用
     */
    private val loginCalled = AtomicBoolean(false)

    override fun login(callback: AtmCallback<Boolean>?, trackFrom: TrackFrom?) {
        val from = TrackFrom.createOrAddNode(trackFrom, "login")
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "login. aliId=" + getDTImCore().aliId + ",trackFrom=" + from)
        }
        val map = TrackMap("selfId", getDTImCore().aliId)
        // Reset before either route can run, so this call gets at most one pass through
        // loginInner; a true left over from an earlier call would otherwise block it.
        loginCalled.set(false)
        // The listener removes itself only on success. On failure it just adds a node and the
        // error text to the shared tracking map, and no login is attempted from this route.
        DTImCore.addEngineListener(object : DTImCore.EngineInitListener {
            override fun onSuccess() {
                DTImCore.removeEngineListener(this)
                from.addNode("EngineInitSuccess")
                this@ImLoginServiceAll.loginInner(callback, from)
            }

            override fun onFailure(errStr: String) {
                from.addNode("EngineInitFailure")
                map.addMap("errStr", errStr)
            }
        })
        // When the engine already exists, login goes straight to loginInner. If the listener later
        // also reports success, the flag turns that second attempt into a duplicate report instead
        // of a second login.
        val engineCreated = DTImCore.engineCreated()
        if (engineCreated) {
            loginInner(callback, from)
        }
        // Only the waiting case is reported here; the channel event below is sent in both cases
        // and carries whether the engine was created.
        if (!engineCreated) {
            ImUtils.monitorUT("IMLoginWaitEngineCreate", map.addMap(from))
        }
        ImUtils.monitorUT("IMSDK_Channel_Initialized", map.addMap(from)
                .addMap("launchIcon", AppStartMonitor.getInstance().isLaunchByIcon)
                .addMap("engineCreated", engineCreated))
    }

    fun loginInner(callback: AtmCallback<Boolean>?, trackFrom: TrackFrom?) {
        // getAndSet is atomic, so if the listener callback and the direct call race, only the
        // first sees false and logs in. Every later call, until login() resets the flag, goes to
        // the duplicate report.
        if (!loginCalled.getAndSet(true)) {
            // The loginAsyncEnabled switch picks the thread; when the config gives no value,
            // ImEngine.buyerApp() supplies the default.
            if (OrangeCache.load("ImSDKInitConfigs").getBoolean("loginAsyncEnabled", ImEngine.buyerApp())) {
                Async.on {
                    loginService.login(callback, trackFrom)
                }.fireAsync()
            } else {
                loginService.login(callback, trackFrom)
            }
        } else {
            ImUtils.monitorUT("IMLoginLoginCalledTwice", TrackMap("selfId", getDTImCore().aliId).addMap(trackFrom))
        }
    }

    override fun addDpsManagerListener(dpsMangerStatusListener: DPSMangerStatusListener) {
        loginService.addDpsManagerListener(dpsMangerStatusListener)
    }

    override fun getAllLoginStatusChangeListeners(): List<OnLoginStatusChangeListener> {
        return loginService.getAllLoginStatusChangeListeners()
    }

    override fun getConnectionErrorCode(): Int {
        return loginService.getConnectionErrorCode()
    }

    override fun getDTImCore(): DTImCore {
        return loginService.getDTImCore()
    }

    override fun getHasSucceed(): Boolean {
        return loginService.getHasSucceed()
    }

    override fun getLoginFailInfo(): String {
        return loginService.getLoginFailInfo()
    }

    override fun getLoginStatus(): ConnectionStatus {
        return loginService.getLoginStatus()
    }

    override fun isKickOff(): Boolean {
        return loginService.isKickOff()
    }

    override fun isLoggingIn(): Boolean {
        return loginService.isLoggingIn()
    }

    override fun isLogin(): Boolean {
        return loginService.isLogin()
    }

    override fun addLoginStatusChangeListener(listener: OnLoginStatusChangeListener) {
        loginService.addLoginStatusChangeListener(listener)
    }

    override fun imLogout(callback: ImCallback<Boolean>, trackFrom: TrackFrom?) {
        loginService.imLogout(callback, trackFrom)
    }

    override fun onMsgAddedBySyncRemote(aimMessages: List<AIMMessage>) {
        loginService.onMsgAddedBySyncRemote(aimMessages)
    }

    override fun reLogin() {
        loginService.reLogin()
    }

    override fun reLoginIfNeed() {
        loginService.reLoginIfNeed()
    }

    override fun registerConnectionListener(listener: ImConnectionListener) {
        loginService.registerConnectionListener(listener)
    }

    override fun registerMessagePushListener(listener: ImPushListener<ImMessage>) {
        loginService.registerMessagePushListener(listener)
    }

    override fun removeDpsManagerListener(dpsMangerStatusListener: DPSMangerStatusListener) {
        loginService.removeDpsManagerListener(dpsMangerStatusListener)
    }

    override fun removeLoginStatusChangeListener(listener: OnLoginStatusChangeListener) {
        loginService.removeLoginStatusChangeListener(listener)
    }

    override fun unregisterConnectionListener(listener: ImConnectionListener) {
        loginService.unregisterConnectionListener(listener)
    }

    override fun unregisterMessagePushListener(listener: ImPushListener<ImMessage>) {
        loginService.unregisterMessagePushListener(listener)
    }
}
