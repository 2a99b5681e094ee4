/*
 * Performs a blocking IM login and logout for one account on top of the engine's asynchronous
 * login service. syncLogin may first request a fresh token, then waits up to 15 seconds for
 * OpenIMManager's init latch and takes the login side of a per-ali-id lock from IMLoginLock. It
 * then calls login(), which registers that account's cached push and unread listeners and starts
 * the engine login with a callback that forwards to a LoginCB. syncLogin then polls the engine's
 * isLogin while waiting on that callback. syncLogout takes the logout side of the same lock and
 * waits on a WWSyncCallback with a timeout. The startSyncLoginTime field is shared by all calls:
 * each syncLogin overwrites it and login() reads it for its wait-time log.
 */
package com.taobao.qianniu.module.im.biz.openim;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.openim.token.GetTokenManager;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;
import com.taobao.qianniu.module.im.biz.listener.P2PPushListener;
import com.taobao.qianniu.module.im.biz.listener.YWConversationUnreadChangeListener;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.daldafen.module.im.biz.openim.IMLoginCallback;
import com.taobao.daldafen.module.im.biz.openim.IMLoginLock;
import com.taobao.daldafen.module.im.biz.openim.IMSyncLoginCallback;

public class OpenIMLoginServer {

    private final static String sTAG = "OpenIMLoginServer";

    private final AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Hands out a Locker per self ali id; syncLogin holds its login side and syncLogout its logout
     * side, and each releases it in its finally block, so the unlock runs even after an exception.
     */
    private final IMLoginLock imLoginLock = new IMLoginLock();
    /**
     * Keyed by long login id; each account gets one Listeners pair on its first login, and later
     * logins reuse that pair, so the same objects are registered again on every login.
     */
    private final Map<String, Listeners> loginListeners = new ConcurrentHashMap<>(5);

    /**
     * The push listener and unread-count listener bound to one long login id; instances come only
     * from create, because the constructor is private.
     */
    public static class Listeners{
        YWConversationUnreadChangeListener unreadChangeListener;
        P2PPushListener p2PPushListener;
        public static  Listeners create(String longLoginId){
            Listeners listeners = new Listeners();
            listeners.p2PPushListener = new P2PPushListener(longLoginId);
            listeners.unreadChangeListener = new YWConversationUnreadChangeListener(longLoginId);
            return listeners;
        }
        private Listeners(){

        }
    }


    /**
     * Overwritten by every syncLogin call and read by login(), so the wait time that login() logs
     * is measured from the most recent syncLogin start.
     */
    private long startSyncLoginTime;
    /**
     * Blocks the caller and returns true only if the engine for the self ali id reports logged in
     * after polling. It returns false when login() could not start (no account entity), when any
     * exception is thrown, or when polling gives up. When useLastStatus is true, the token
     * pre-request is skipped.
     */
    public boolean syncLogin(final String longLoginId, final String pwd, final boolean useLastStatus, final TrackFrom trackFrom) {

        startSyncLoginTime = SystemClock.elapsedRealtime();

        // Asks GetTokenManager for a token for the account's ali id before waiting; nothing is
        // requested when the account is unknown or its ali id is empty.
        if(!useLastStatus) {
            AccountEntity accountEntity = this.mAccountManager.getAccount(longLoginId);
            if(accountEntity != null) {
                  String aliId = accountEntity.getStrAliId();
                  if(!TextUtils.isEmpty(aliId)) {
                      GetTokenManager.INSTANCE.request(aliId, null);
                  }
            }
        }

        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "syncLogin before wait. longLoginId="
                    + longLoginId
                    + ",useLastStatus="
                    + useLastStatus
                    + ",trackFrom="
                    + trackFrom
                    + ",tid="
                    + Thread.currentThread().getId());
        }
        // Waits at most 15 seconds for OpenIMManager.initEnv. An interrupt is only logged and
        // reported, and a timeout is not detected at all, so login continues in both cases.
        try {
            OpenIMManager.waitForInitReady(15);
        } catch (InterruptedException e) {
            ImLog.eLogin(sTAG, e.getMessage());
            ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "OpenIMLoginServerSyncLoginWaitErr")
                    .addMap("accountId", longLoginId)
                    .addMap(trackFrom)
                    .addMap("useLastStatus", useLastStatus)
                    .addMap("errMsg", e.getMessage()));
        }

        long beginTime = SystemClock.elapsedRealtime();

        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "syncLogin begin. longLoginId="
                    + longLoginId
                    + ",useLastStatus="
                    + useLastStatus
                    + ",trackFrom="
                    + trackFrom
                    + ",tid="
                    + Thread.currentThread().getId()
                    + ",waitTime=" + (beginTime - startSyncLoginTime));
        }
        
        // Maps the long id to its login id and then to the self ali id. This id keys both the lock
        // and the engine that is polled below, while login() uses the ali id stored on the account
        // entity.
        String selfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(ImUtils.getLoginIdByLongId(longLoginId, trackFrom));

        // The locker is obtained before the try block, so the finally block can always call
        // unlockLogin on it; lockLogin itself runs inside the try block.
        IMLoginLock.Locker locker = imLoginLock.acquireLock(selfAliId);
        try {
            locker.lockLogin();

            long waitLockEndTime = SystemClock.elapsedRealtime();

            if (ImLog.debug()) {
                ImLog.dLogin(sTAG, "syncLogin waiting lock time="
                        + (waitLockEndTime - beginTime)
                        + ",longLoginId="
                        + longLoginId
                        + ",tid=" + Thread.currentThread().getId());
            }

            // LoginCB posts the unread counts on success before the base callback runs; this
            // subclass only adds debug logging. The same object is later waited on by the polling
            // loop.
            final IMSyncLoginCallback callback = new LoginCB(longLoginId) {
                @Override
                public void onError(ImException ex, @Nullable String curImChannel) {
                    super.onError(ex, curImChannel);
                    if (ImLog.debug()) {
                        ImLog.eLogin(sTAG, "syncLogin onError. errorMsg="
                                    + (ex == null ? "" : ex.getErrorMessage())
                                    + ",MainLoop="
                                    + (Looper.myLooper() == Looper.getMainLooper())
                        );
                    }
                }

                @Override
                public void onSuccess(Object o, @Nullable String curImChannel) {
                    super.onSuccess(o, curImChannel);
                    if (ImLog.debug()) {
                        ImLog.dLogin(sTAG, "syncLogin onSuccess. accountId="
                                    + accountId
                                    + ",MainLoop="
                                    + (Looper.myLooper() == Looper.getMainLooper())
                        );
                    }
                }
            };

            // login() returns false only when no account entity exists. In that case the callback
            // has already received onError, and the lock is still released by the finally block.
            if (!login(longLoginId, callback , trackFrom)) {
                if (ImLog.debug()) {
                    String errorMsg = "syncLogin login false. accountId=" + longLoginId + ",trackFrom=" + trackFrom;
                    ImLog.eLogin(sTAG, errorMsg);
                }
                ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "OpenIMLoginServerSyncLoginRes")
                        .addMap("accountId", longLoginId)
                        .addMap(trackFrom)
                        .addMap("useLastStatus", useLastStatus));
                return false;
            }

            // Checks isLogin at most 31 times. For example, c = 30 passes the test and becomes 29,
            // and so on down to c = 1, giving 30 calls to waitFinish(2000). On the 31st failed
            // check, c is 0 and the loop breaks.
            int c = 30;
            while (!ImEngine.withAliId(selfAliId).getLoginService().isLogin()) {
                if (c-- <= 0) {
                    break;
                }
                callback.waitFinish(2000);
            }

            ImLog.tlogLogin(sTAG, longLoginId + " sync login finished. tid=" + Thread.currentThread().getId());

            // The result is a fresh read of the engine state, not the outcome reported to the
            // callback.
            return ImEngine.withAliId(selfAliId).getLoginService().isLogin();

        } catch (Exception e) {
            ImLog.tlogLogin(sTAG,"syncLogin onError. accountId=" + longLoginId + ",err=" + e.getMessage(), true);
            ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "OpenIMLoginServerSyncLoginEx")
                    .addMap("accountId", longLoginId)
                    .addMap("errInfo", e.getMessage())
                    .addMap(trackFrom)
                    .addMap("useLastStatus", useLastStatus));
            return false;
        }finally {
            locker.unlockLogin();
        }
    }

    /**
     * Returns true at once, without taking the lock, when the engine is already logged out.
     * Otherwise it calls imLogout and waits on the callback; a non-positive timeOut falls back to
     * LOGOUT_TIMEOUT. The result is re-read from isLogin, so a wait that timed out still gives
     * true if the engine has logged out.
     */
    public boolean syncLogout(final String selfAliId, final int timeOut, final TrackFrom trackFrom) {

        if(!ImEngine.withAliId(selfAliId).getLoginService().isLogin()){
            ImLog.tlogLogin(sTAG, "syncLogout is already logout. request ignore selfAliId=" + selfAliId + ",trackFrom=" + trackFrom + ",timeOut=" + timeOut);
            return true;
        }

        ImLog.tlogLogin(sTAG, "syncLogout begin. selfAliId=" + selfAliId + ",trackFrom=" + trackFrom + ",timeOut=" + timeOut);
        IMLoginLock.Locker locker = imLoginLock.acquireLock(selfAliId);
        long start = System.currentTimeMillis();
        try {
            locker.lockLogout();
            WWSyncCallback callback = new WWSyncCallback();
            ImEngine.withAliId(selfAliId).getLoginService().imLogout(callback, trackFrom);
            callback.getCallResultWithTimeout(timeOut > 0 ? timeOut : LOGOUT_TIMEOUT);

            return !ImEngine.withAliId(selfAliId).getLoginService().isLogin();

        } catch (Exception e) {
            ImLog.eLogin(sTAG, "syncLogout error=" + e.getMessage() + ",trackFrom=" + trackFrom);
            // 正常登出情况下，如果发生异常不认为是登出成功
            return false;
        } finally {
            locker.unlockLogout();
            ImLog.tlogLogin(sTAG, "syncLogout end. selfAliId=" + selfAliId + ",cost=" + (System.currentTimeMillis() - start) + ",trackFrom=" + trackFrom + ",timeOut=" + timeOut);
        }
    }


    /**
     * Starts the engine login and returns without waiting; true only means the request was issued.
     * The listeners are fetched or created even when the account turns out to be missing.
     */
    private boolean login(final String longLoginId, @NonNull final IMLoginCallback callback, TrackFrom trackFrom) {

        if(ImLog.debug()) {
            ImLog.dLogin(sTAG, "login start. longLoginId="
                    + longLoginId + ",trackFrom=" + trackFrom + ",MainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        final long beginTime = SystemClock.elapsedRealtime();

        Listeners listeners = loginListeners.get(longLoginId);
        if(listeners == null){
            ImLog.dLogin(sTAG,longLoginId + " login no listeners, create.");
            listeners = Listeners.create(longLoginId);
            loginListeners.put(longLoginId, listeners);
        }else{
            ImLog.dLogin(sTAG,longLoginId + " login get listeners, reuse.");
        }

        final AccountEntity accountEntity = mAccountManager.getAccount(longLoginId);
        if (accountEntity == null) {
            callback.onError(new ImException("account is null"), ImChannelHelper.getInstance().getChannelName());
            ImLog.tlogLogin(sTAG, "login start. account is null");
            return false;
        }

        // Lets the callback see when this login attempt began.
        callback.startTime = beginTime;

        final String aliId = accountEntity.getStrAliId();
        ImEngine imEngine = ImEngine.withAliId(aliId);
        // Listeners are registered on the engine before the login call, so pushes and unread
        // changes from the new session reach them.
        imEngine.getLoginService().registerMessagePushListener(listeners.p2PPushListener);

        imEngine.getImConversationService().registerUnreadChangeListener(listeners.unreadChangeListener);

        ImLog.tlogLogin(sTAG, "login start. aliId=" + aliId + ",wait time:"+(beginTime - startSyncLoginTime)+",trackFrom=" + trackFrom);

        // Each engine result is passed to the caller's callback and reported as a monitor event.
        // That event carries the status, ali id, and time elapsed since beginTime.
        imEngine.getLoginService().login(new AtmCallback<Boolean>() {

            @Override
            public void onError(ImException e, @Nullable String curImChannel) {
                long beginTime2 = SystemClock.elapsedRealtime();

                ImLog.tlogLogin(sTAG, "login onError. curImChannel="
                                + curImChannel
                                + ",aliId="
                                + aliId);

                if (callback != null) {
                    callback.onError(e, curImChannel);
                }

                ImUtils.monitorUT("ImLoginMonitor",
                        new TrackMap("status", "error")
                        .addMap("errMsg", e == null ? "" : e.getErrorMessage())
                        .addMap("case", "OpenIMLoginServerLogin")
                        .addMap("aliId", aliId)
                        .addMap(trackFrom)
                        .addMap("loginTime", beginTime2 - beginTime)
                        .addMap("beginTime", beginTime));
            }

            @Override
            public void onSuccess(Boolean aBoolean, @Nullable String curImChannel) {
                long beginTime2 = SystemClock.elapsedRealtime();

                ImLog.tlogLogin(sTAG, "login onSuccess. curImChannel="
                                    + curImChannel
                                    + ",aliId="
                                    + aliId);

                callback.onSuccess(aBoolean, curImChannel);

                ImUtils.monitorUT("ImLoginMonitor", new TrackMap("status","success")
                        .addMap("case", "OpenIMLoginServerLogin")
                        .addMap("aliId", aliId)
                        .addMap(trackFrom)
                        .addMap("loginTime", (beginTime2 - beginTime))
                        .addMap("beginTime", beginTime));
            }

            @Override
            public void onComplete() {
                AtmCallback.super.onComplete();
            }

            @Override
            public void onProgress(int i) {
                AtmCallback.super.onProgress(i);
            }
        }, trackFrom);
        return true;
    }

    /**
     * Inner callback used by syncLogin. On success it asks QNConversationManager to post the
     * unread counts for accountId before the base class handles success.
     */
    public class LoginCB extends IMSyncLoginCallback {

        public LoginCB(String accountId) {
            super(accountId);
        }

        @Override
        public void onSuccess(Object o, @Nullable String curImChannel) {
            QNConversationManager.getInstance().postConversationsUnreadCount(accountId);
            super.onSuccess(o, curImChannel);
        }
    }

    /**
     * Default wait for syncLogout, used when the caller passes zero or a negative timeout.
     */
    public static final int LOGOUT_TIMEOUT = 5 * 1000;

    /**
     * Holder-class singleton: the instance is created when SingletonHolder is first loaded, which
     * happens on the first getInstance call.
     */
    public static OpenIMLoginServer getInstance() {
        return SingletonHolder.sInstance;
    }

    public static class SingletonHolder {
        private static final OpenIMLoginServer sInstance = new OpenIMLoginServer();

        private SingletonHolder() {
        }
    }

}
