/*
 * Fetches ICBU account info for a user inside a job passed to submitJob. It reads a local copy
 * while the expiry time stored in that account's preferences is still ahead of corrected server
 * time, and otherwise asks the server. Server calls for the same user are collapsed for up to 30
 * seconds: listeners are queued per userId under a lock, and only the first caller sends the
 * request. When a response or failure arrives, processCallBack drains the queued listeners and
 * calls them, then processEvent updates the stored avatar and posts EventBus events. A successful
 * API call pushes the local expiry five minutes ahead.
 */
package com.taobao.daldafen.icbu.controller.accountinfo;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuAccountInfoEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.global.IGetIcbuAccountListener;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Icbu用户信息联网获取及缓存管理
 */
public class IcbuAccountInfoController extends BaseController {
    private static final String sTAG = "IcbuAccountInfoController";

    /**
     * Preference key holding the server-time instant, in milliseconds, after which the local
     * account copy counts as stale.
     */
    public static final String LOCAL_ACCOUNT_EXPIRED_TIME = "l_a_expired_time";

    /**
     * 本地数据缓存时间5分钟
     */
    public static int REQUEST_CACHE_INTERCEPT = 5 * 60 * 1000;

    /**
     * 联网缓存时间30秒
     */
    public static int REQUEST_FROM_SERVER_INTERCEPT = 30 * 1000;
    /**
     * 标识是否正在从远程请求，
     */
    private volatile boolean getFromServer = false;

    /**
     * Corrected server time until which a repeat request for preUserId is suppressed; set to
     * request time + 30000 when a request starts.
     */
    private volatile long preFromServerTime = 0L;

    /**
     * User of the most recent server request; a call for a different user is never suppressed by
     * the in-flight check.
     */
    private volatile long preUserId = 0L;

    /**
     * Guards both callback maps and the getFromServer/preUserId/preFromServerTime trio between the
     * job code and the network callbacks.
     */
    private ReentrantLock reentrantLock = new ReentrantLock();

    private HashMap<Long, ArrayList<AFunc1>> mJSCallbackList = new HashMap<>(2);

    /**
     * Listeners waiting for a server answer, keyed by the requested userId; processCallBack
     * empties the list keyed by the returned aliId.
     */
    private HashMap<Long, ArrayList<IGetIcbuAccountListener>> mNativeCallbackList = new HashMap<>(2);

    private IcbuAccountManager manager = IcbuAccountManager.getInstance();

    /**
     * No listener is queued, so the result reaches callers only through the posted events.
     */
    public void getAccount(long userId, boolean isDowngrade) {
        getAccountInfo(userId, null, isDowngrade);
    }

    public void getAccountInfo(final long userId, IGetIcbuAccountListener listener, final boolean isDowngrade) {
        getAccountInfo(userId, listener, isDowngrade, null);
    }

    /**
     * Private, so the only instance is the one created by SingletonHolder.
     */
    private IcbuAccountInfoController() {
    }

    public void getAccount(long userId, IGetIcbuAccountListener listener,
                           boolean isDowngrade) {
        getAccountInfo(userId, listener, isDowngrade);
    }

    /**
     * isDowngrade forces a server request even while the local copy is still valid.
     */
    public void getAccountInfo(final long userId, final IGetIcbuAccountListener callback,
                               final boolean isDowngrade, TrackFrom tracking) {
        // A default TrackFrom lets the error, success and cache paths call addNode without null
        // checks.
        final TrackFrom finalTrackFrom = tracking == null ? new TrackFrom("UNKNOWN") : tracking;

        submitJob(new Runnable() {
            @Override
            public void run() {
                long correctTime = TimeManager.getCorrectServerTime();
                String netUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccountLongNick(userId);
                // A missing key yields 0, so an account never fetched before always takes the
                // server path.
                long cacheExpiredTime = PriviVel.account(netUserId, true).getLong(LOCAL_ACCOUNT_EXPIRED_TIME, 0L);
                // Example: a fetch at server time T stores T + 300000; a call at T + 299999 uses
                // the cache, one at T + 300000 goes to the server.
                boolean cacheValid = (correctTime < cacheExpiredTime);
                TrackMap trackMap;

                if (isDowngrade || !cacheValid) {
                    if (ImLog.debug()) {
                        ImLog.dLogin(sTAG, "网络获取数据 userId=" + userId);
                    }

                    try {
                        reentrantLock.lock();
                        // The listener is queued before the in-flight check, so a caller that
                        // returns early below still receives the answer of the request already
                        // running.
                        if (callback != null) {
                            ArrayList<IGetIcbuAccountListener> listenerArr = mNativeCallbackList.get(userId);

                            if (listenerArr == null) {
                                listenerArr = new ArrayList<>();
                            }

                            listenerArr.add(callback);
                            mNativeCallbackList.put(userId, listenerArr);
                        }

                        // Example: a request at server time T sets the window to T + 30000; a
                        // second call for the same user at T + 10000 returns here, while one at T
                        // + 30000 sends a new request even if the first has not answered.
                        if (getFromServer && preUserId == userId &&
                                (TimeManager.getCorrectServerTime() < preFromServerTime)) {
                            if (ImLog.debug()) {
                                ImLog.dLogin(sTAG, "数据正在请求 userId=" + userId);
                            }

                            return;
                        }

                        // These three fields are updated inside the same locked section as the
                        // check, so two concurrent calls cannot both pass it.
                        getFromServer = true;
                        preUserId = userId;
                        preFromServerTime = TimeManager.getCorrectServerTime() + REQUEST_FROM_SERVER_INTERCEPT;

                    } finally {
                        reentrantLock.unlock();
                    }

                    // The request is sent after the lock is released; the callbacks below take the
                    // lock again in processCallBack.
                    manager.asyncGetAccountFromServer(userId, new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo resultObject, Object o) {
                            // A transport success whose API result failed is handled the same way
                            // as an error.
                            if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
                                if (ImLog.debug()) {
                                    ImLog.eLogin(sTAG, "asyncGetAccountFromServer onError userId=" + userId);
                                }

                                onError(userId);
                                return;
                            }

                            if (ImLog.debug()) {
                                ImLog.dLogin(sTAG, "asyncGetAccountFromServer onSuccess userId=" + userId);
                            }

                            AccountInfoIcbu accountInfoIcbu = manager.handleResponse(mtopResponse);
                            onSuccess(accountInfoIcbu);
                        }

                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {
                            if (ImLog.debug()) {
                                ImLog.eLogin(sTAG, "asyncGetAccountFromServer onError. userId=" + userId +
                                        ", onError:" + mtopResponse.getRetCode() + ";" + mtopResponse.getRetMsg());
                            }

                            onError(userId);
                        }

                        @Override
                        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                            if (ImLog.debug()) {
                                ImLog.eLogin(sTAG, "asyncGetAccountFromServer userId=" + userId +
                                        ", onSystemError:" + mtopResponse.getRetCode() + ";" + mtopResponse.getRetMsg());
                            }

                            onError(userId);
                        }

                        // Builds an AccountInfoIcbu with isApiSuccess false and sends it down the
                        // normal delivery path, so getFromServer is reset, matching waiting
                        // listeners are called and an IcbuAccountInfoEvent is still posted for the
                        // failure.
                        private void onError(long userId) {
                            AccountInfoIcbu accountInfoIcbu = new AccountInfoIcbu();
                            accountInfoIcbu.isApiSuccess = false;

                            finalTrackFrom.addNode("getAccountInfoFromMobileError");
                            TrackMap trackMap = new TrackMap(finalTrackFrom)
                                    .addMap("userId", userId);

                            processCallBack(accountInfoIcbu, trackMap);
                        }

                        private void onSuccess(AccountInfoIcbu accountInfoIcbu) {
                            // The cache window moves five minutes ahead on every API success,
                            // including responses that the check below reports as lacking aliId or
                            // loginId.
                            PriviVel.account(AccountManager.getInstance().getAccountLongNick(userId), true)
                                    .putLong(LOCAL_ACCOUNT_EXPIRED_TIME, TimeManager.getCorrectServerTime() + REQUEST_CACHE_INTERCEPT);

                            finalTrackFrom.addNode("getAccountInfoFromMobileSuccess");
                            TrackMap trackMap = new TrackMap(finalTrackFrom)
                                    .addMap("userId", userId);

                            processCallBack(accountInfoIcbu, trackMap);

                            // Incomplete responses are reported to monitoring only after listeners
                            // and events have already received them.
                            if (accountInfoIcbu == null ||
                                    accountInfoIcbu.aliId == 0 || accountInfoIcbu.loginId == null) {

                                TrackMap logcomMap = new TrackMap("case", "getAccountInfoFromMobileResponseErr")
                                        .addMap("userId", userId)
                                        .addMap(finalTrackFrom);

                                ImUtils.monitorUT("SellerAppLoginMonitor", logcomMap);
                            }


                        }
                    });

                } else {
                    // On the cache path the listener is called directly and never queued, and
                    // getFromServer is left as it is.
                    if (ImLog.debug()) {
                        ImLog.dLogin(sTAG, "从本地获取获取 userId=" + userId);
                    }
                    AccountInfoIcbu accountInfoIcbu = manager.getIcbuAccountInfoFromLocal(userId);

                    if (callback != null) {
                        callback.getIcbuAccount(accountInfoIcbu);
                    }

                    finalTrackFrom.addNode("AccountInfoControllerCacheValid");
                    trackMap = new TrackMap(finalTrackFrom)
                            .addMap("userId", userId)
                            .addMap("accountId", netUserId)
                            .addMap("serverTime", correctTime)
                            .addMap("expiredTime", cacheExpiredTime);

                    // Events are posted without processCallBack, so listeners queued by other
                    // in-flight calls stay queued.
                    processEvent(accountInfoIcbu, trackMap);
                }
            }
        });
    }

    /**
     * Under the lock it clears the in-flight flag and snapshots and empties the queued lists for
     * the result's aliId, then calls the listeners after unlocking, so listener code never runs
     * while the lock is held. Because lists are looked up by aliId, listeners queued under a
     * userId are only reached when the returned aliId equals that userId.
     */
    private void processCallBack(AccountInfoIcbu accountInfoIcbu, TrackMap trackMap) {
        List<AFunc1> jsCallbackList = null;
        List<IGetIcbuAccountListener> nativeCallbackList = null;

        try {
            reentrantLock.lock();
            // Clearing the flag lets the next call for this user send a new request at once
            // instead of waiting out the 30-second window.
            getFromServer = false;
            if (accountInfoIcbu != null && mJSCallbackList.get(accountInfoIcbu.aliId) != null) {
                // Copying before clearing keeps the list object in the map for later callers while
                // this batch is delivered from the copy.
                jsCallbackList = new ArrayList<>(mJSCallbackList.get(accountInfoIcbu.aliId));
                mJSCallbackList.get(accountInfoIcbu.aliId).clear();
            }

            if (accountInfoIcbu != null && mNativeCallbackList.get(accountInfoIcbu.aliId) != null) {
                nativeCallbackList = new ArrayList<>(mNativeCallbackList.get(accountInfoIcbu.aliId));
                mNativeCallbackList.get(accountInfoIcbu.aliId).clear();
            }

        } finally {
            reentrantLock.unlock();
        }

        if (jsCallbackList != null && !jsCallbackList.isEmpty()) {
            for (AFunc1 f : jsCallbackList) {
                f.call(accountInfoIcbu);
            }
        }

        if (nativeCallbackList != null && !nativeCallbackList.isEmpty()) {
            for (IGetIcbuAccountListener listener : nativeCallbackList) {
                listener.getIcbuAccount(accountInfoIcbu);
            }
        }

        // Events are posted only after every listener has been called.
        processEvent(accountInfoIcbu, trackMap);
    }

    /**
     * A null result posts nothing. Otherwise it builds the field map for the event and, when the
     * account is known to AccountManager and the portrait is non-empty, saves the new avatar and
     * posts an UpdateAvatarEvent before the account info event.
     */
    private void processEvent(AccountInfoIcbu accountInfoIcbu, TrackMap trackMap) {
        if (accountInfoIcbu != null) {
            Map accountInfo = new HashMap();
            accountInfo.put("portrait", accountInfoIcbu.portraitPath);
            accountInfo.put("firstName", accountInfoIcbu.firstName);
            accountInfo.put("lastName", accountInfoIcbu.lastName);
            accountInfo.put("companyName", accountInfoIcbu.companyName);
            accountInfo.put("userid", accountInfoIcbu.aliId);
            accountInfo.put("service_type", accountInfoIcbu.serviceType);

            Account account = AccountManager.getInstance().getAccount(accountInfoIcbu.aliId);
            if (account != null && StringUtils.isNotEmpty(accountInfoIcbu.portraitPath)) {
                account.setAvatar(accountInfoIcbu.portraitPath);
                AccountManager.getInstance().updateAccountAvatar(account.getLongNick(), account.getAvatar());

                UpdateAvatarEvent updateAvatarEvent = new UpdateAvatarEvent(account.getLongNick());
                updateAvatarEvent.newAvatar = account.getAvatar();
                EventBus.getDefault().post(updateAvatarEvent);
            }

            postIcbuAccountInfoEvent(accountInfoIcbu, accountInfo, trackMap);
        }
    }

    /**
     * A null trackMap is replaced with one tagged with this class, so eventFrom and the monitoring
     * call always have a map to read and extend.
     */
    private void postIcbuAccountInfoEvent(AccountInfoIcbu accountInfoIcbu, Map accountInfo, TrackMap trackMap) {
        if (trackMap == null) {
            trackMap = new TrackMap(new TrackFrom(sTAG));
        }

        IcbuAccountInfoEvent event = new IcbuAccountInfoEvent();
        event.accountInfoIcbu = accountInfo;
        event.eventFrom = trackMap.get("trackFromAll");
        EventBus.getDefault().post(event);

        // The aliId is added only after the event is posted, so it appears in the monitoring
        // record and not in eventFrom.
        trackMap.addMap("postAccountInfoId", accountInfoIcbu.aliId);
        ImUtils.monitorUT("postIcbuAccountInfoEventV72", trackMap);
    }

    /**
     * Class initialization of SingletonHolder creates the instance once, on the first call here.
     */
    public static IcbuAccountInfoController getInstance() {
        return SingletonHolder.sInstance;
    }

    public static class SingletonHolder {
        private static final IcbuAccountInfoController sInstance = new IcbuAccountInfoController();

        private SingletonHolder() {
        }
    }
}
