/*
 * Reacts to account login, logout, account-load and token-refresh events by bringing the IM stack
 * up or down for an aliId. Each callback first checks LoginStateChangeInterface.isNewEnable();
 * when it is true, the event is handed to that interface and only reported, and otherwise the
 * legacy path below runs. The legacy login paths register two static connection listeners and call
 * initAtmAfterAccountLogin. Its static sHasInitAtm flag makes the full SDK setup happen once per
 * process, and every later call only repeats the contact load and IM login. Work is moved to the
 * main-thread handler or the database queue, some of it with fixed delays.
 */
package com.alibaba.hermes;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.startreqmanage.MTopRequestTask;
import android.alibaba.support.startreqmanage.MTopRequestTaskManager;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.BuyerTranslateAutoOpenHelper;
import com.alibaba.hermes.im.conversation.ConversationPreLoadManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.login.HermesLogin;
import com.alibaba.hermes.im.presenter.PresenterPushImpl;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import com.alibaba.hermes.init.business.UnreadMsgNotifyBusiness;
import com.alibaba.hermes.init.lifecycle.LoginStateChangeInterface;
import com.alibaba.hermes.media.base.HermesMediaRouteInterface;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizTime;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.OnLoginStatusChangeListener;
import com.alibaba.im.common.presenter.ImOpenPointPresenter;
import com.alibaba.im.common.tribe.search.manager.ImSearchTribeManager;
import com.alibaba.im.common.utils.ImTracker;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.im.common.utils.ping.PingParams;
import com.alibaba.im.common.utils.ping.PingResult;
import com.alibaba.im.common.utils.ping.PingUtil;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.openim.token.GetTokenManager;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.CallbackDispatcher;
import android.alibaba.hermes.HermesModule;

/**
 * Authentication lifecycle listener
 */
public class HermesAuthLifeCycle implements AuthLifecycleListener {
    private static final String TAG = "HermesLoginLifecycle";
    /**
     * Main-looper handler shared by all instances and the static listeners; the delayed ping,
     * contact syncs, deferred init and logout work are posted here.
     */
    private static final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Process-wide flag, not per aliId: once it is set by the first initialisation or by
     * setHasInitAtm, later logins skip the channel, video and push setup.
     */
    private static boolean sHasInitAtm = false;
    /**
     * Set only when a ping is actually scheduled, so a call made while offline leaves it false and
     * a later call can try again.
     */
    private static boolean sHadFetchNetStat = false;

    /**
     * Schedules at most one network probe per process, 20 seconds (1000 * 20 ms) after the first
     * call that finds the network connected. The ping statistics are reported through monitorUT.
     */
    private void fetchNetStat() {
        if (sHadFetchNetStat) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(SourcingBase.getInstance().getApplicationContext())) {
            return;
        }
        sHadFetchNetStat = true;
        int pingDelay = 1000 * 20;
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PingParams params = new PingParams("tls-icbu.dingtalk.com");
                params.c = 10;
                params.w = 10;
                PingUtil.execute(params, (PingResult result) -> {
                    ImUtils.monitorUT(
                            "PingResult",
                            new TrackMap("cname", result.cname)
                                    .addMap("ip", result.ip)
                                    .addMap("packetSize", result.packetSize)
                                    .addMap("packetLossRate", result.packetLossRate)
                                    .addMap("minRtt", String.valueOf(result.minRtt))
                                    .addMap("avgRtt", String.valueOf(result.avgRtt))
                                    .addMap("maxRtt", String.valueOf(result.maxRtt))
                                    .addMap("mdevRtt", String.valueOf(result.mdevRtt))
                                    .addMap("elapsedTime", result.elapsedTime));
                    if (ImLog.debug()) {
                        ImLog.d(TAG + "PingResult", result.toString());
                    }
                });
            }
        }, pingDelay);
    }

    /**
     * Performs the one-time IM runtime setup for aliID and then logs in. The flag is set before
     * any setup step runs, so a later or re-entrant call never repeats those steps.
     */
    private void initAtmAfterAccountLogin(String aliID, TrackFrom from) {
        //初始化SDK
        if (sHasInitAtm) {
            //已经初始化过SDK
            loadContactsAndLoginIM(aliID, from);
            return;
        }
        sHasInitAtm = true;
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "initAtmAfterAccountLogin. from=" + from);
        }

        HermesModule hermesModule = HermesModule.getInstance();
        // 初始化IM信令链路
        initImSignalChannel(aliID);
        // 初始化IM视频预缓存
        initImVideoMessage(aliID);

        // The push presenter is resumed only when HermesManager reports that the default push
        // server is needed; any throwable here is swallowed so the remaining init continues.
        try {
            if (HermesManager.isNeedDefaultImPushServer()) {
                new PresenterPushImpl().onResume();
            }
        } catch (Throwable t) {
        }

        // The listener is notified after channel, video and push setup but before
        // loadContactsAndLoginIM is started.
        if (hermesModule.getHermesInitializeListener() != null) {
            hermesModule.getHermesInitializeListener().onAtmRuntimeEnvReady();
        }

        // load联系人&&sdk登录
        loadContactsAndLoginIM(aliID, from);
        //此处open弹窗，只在登录初始化后再打开
        if (null != from
                && "HermesAuthLifeCycle_AccountLogin".equals(from.from())
                && MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
            // Widget settings are opened only when from names an explicit account login, not a
            // startup load or token refresh, and only with the toolbar widget switch on.
            HermesManager.displayWidgetSettings(true, false);
        }

        HermesModule.getInstance().updateInitStatus();
    }

    /**
     * Loads the contact store for selfAliId on the database queue and then syncs it. One instance
     * per aliId is cached in hashMap, so the main handler can cancel and re-post the same
     * runnable.
     */
    public static class NewContactRunnable implements Runnable {

        String selfAliId;

        public NewContactRunnable(String aliId) {
            this.selfAliId = aliId;
        }

        /**
         * Runs after a successful load: the open-point presenter is told first. Non-buyer apps
         * then sync directly, and buyer apps queue the sync as a "sync_contacts" background
         * request.
         */
        private void syncContactsOthersAfterLoad() {
            ImOpenPointPresenter presenter = ImEngine.getOpenPointPresenter();
            if (null != presenter) {
                presenter.afterLoadContacts(selfAliId);
            }

            if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
                MTopRequestTaskManager.getInstance().postToBgQueue(new MTopRequestTask("sync_contacts", new Runnable() {
                    @Override
                    public void run() {
                        doContactManagerSync();
                    }
                }));
            } else {
                doContactManagerSync();
            }
        }

        /**
         * Uses the full sync when an activity is in the foreground and syncWithFatigue otherwise;
         * any exception is reported with the aliId instead of propagating.
         */
        private void doContactManagerSync() {
            /**
             * 做异常壳子处理
             */
            try {
                if (SysUtil.hasForegroundActivity()) {
                    NewContactManager.getInstance(selfAliId).sync();
                } else {
                    NewContactManager.getInstance(selfAliId).syncWithFatigue();
                }
            } catch (Exception e) {
                ImUtils.monitorUT(
                        "HermesLoginLifecycleSyncContactsOthersError",
                        new TrackMap("aliId", selfAliId).
                                addMap("error", e.getMessage()));
            }
        }

        @Override
        public void run() {
            if (ImLog.debug()) {
                ImLog.dUser(TAG, "NewContactRunnable internalRun. MainLooper=" + (Looper.getMainLooper() == Looper.myLooper()));
            }
            // The load runs on the database queue rather than the main thread this runnable is
            // posted to. Completion triggers the sync; errors are only reported, so a failed load
            // skips the sync.
            Async.on(() -> {
                NewContactManager.getInstance(selfAliId).load();
                return null;
            }).complete(() -> syncContactsOthersAfterLoad()
            ).error(e -> ImUtils.monitorUT(
                    "HermesLoginLifecycleContactsLoadError",
                    new TrackMap("aliId", selfAliId).
                            addMap("error", e.getMessage()))
            ).fire(Queues.obtainDatabaseQueue());
        }
    }

    /**
     * Starts the cloud-meeting signal channel for aliID. In debug or HTTPS-hook runtimes a failure
     * is rethrown so it surfaces; otherwise it is reported under IMInitAfterAccountLoginError with
     * case initImSignalChannel and swallowed.
     */
    public static void initImSignalChannel(String aliID) {
        try {
            CloudMeetingInterface.getInstance().initImSignalChannel(
                    SourcingBase.getInstance().getApplicationContext(),
                    aliID);
        } catch (Throwable t) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
                throw t;
            }
            ImUtils.monitorUT(
                    "IMInitAfterAccountLoginError",
                    new TrackMap("case", "initImSignalChannel")
                            .addMap("aliId", aliID)
                            .addMap("error", t.getMessage()));
        }
    }

    /**
     * Sets up video-message pre-caching. It is skipped for an empty aliID or when the
     * video-precache AB switch is off, and failures follow the same rethrow-or-report rule as
     * initImSignalChannel.
     */
    public static void initImVideoMessage(String aliID) {
        if (ImLog.debug()) {
            ImLog.dUser(TAG, "sdlu initImVideoMessage"
                    + "aliId: " + aliID);
        }
        if (TextUtils.isEmpty(aliID)) {
            return;
        }

        if (!ImAbUtils.getVideoPrecache()) {
            return;
        }

        try {
            HermesMediaRouteInterface.getInstance().initPreCacheVideoMessage(
                    SourcingBase.getInstance().getApplicationContext(),
                    aliID);
        } catch (Throwable t) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
                throw t;
            }
            ImUtils.monitorUT(
                    "IMInitAfterAccountLoginError",
                    new TrackMap("case", "initImVideoMessage")
                            .addMap("aliId", aliID)
                            .addMap("error", t.getMessage()));
        }
    }

    /**
     * Records the start time in ImTracker.mTotalDuring and asks HermesLogin to log aliID in; all
     * follow-up work lives in the success callback.
     */
    private void loadContactsAndLoginIM(String aliID, final TrackFrom from) {
        //设置埋点参数
        ImTracker.mTotalDuring = SystemClock.elapsedRealtime();

        HermesLogin.doLogin(aliID, new AtmCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean success, @Nullable String accessToken) {
                //IM初始化新增透传DP逻辑
                ABTestInterface.getDp().getBucket("im_buyer_experience_long_optimize");
                //增加会话预加载
                ConversationPreLoadManager.getInstance().start(aliID);
                // The two-flag start of the conversation list is used only in the buyer app when
                // from's start is the account-load-finished value; every other case, including a
                // null from, uses the plain start.
                if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()
                        && null != from
                        && "HermesAuthLifeCycle_AccountLoadFinished".equals(from.getStart())) {
                    ConversationListDataManager.getInstance().start(aliID, true, from);
                } else {
                    ConversationListDataManager.getInstance().start(aliID, from);
                }
                //启动alibaba应用，走到这里检测本地状态栏
                if ("HermesAuthLifeCycle_AccountLoadFinished".equals(from.getStart())
                        || "HermesAuthLifeCycle_AccountLogin".equals(from.getStart())) {
                    // The unread-message notification is checked only when from's start marks an
                    // account load or an account login, so token refreshes skip it.
                    new UnreadMsgNotifyBusiness().checkAndShowMsgNotification(aliID);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Progress and completion are forwarded to CallbackDispatcher with this callback
                // passed along; onError does nothing here.
                CallbackDispatcher.progress(this, progress);
            }

            @Override
            public void onError(ImException exc, @Nullable String input) {

            }

            @Override
            public void onComplete() {
                CallbackDispatcher.complete(this);
            }
        }, from);
    }

    @Override
    public void onAccountLogin(String aliId, String aliBabaAccountId, boolean isSuccess) {
        if (LoginStateChangeInterface.getInstance().isNewEnable()) {
            LoginStateChangeInterface.getInstance().onAccountLogin(aliId, aliBabaAccountId, "", -1, isSuccess, false);
            ImUtils.monitorUT("IMInitGetDpEnableAccountLoginV257",
                    new TrackMap("aliId", aliId).addMap("isSuccess", isSuccess));
            return;
        }

        boolean bMain = Looper.myLooper() == Looper.getMainLooper();
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogin begin. isSuccess=" + isSuccess
                    + ",aliId=" + aliId
                    + ",mainLooper=" + bMain);
        }
        // A failed login only logs. On success, the token request is skipped for an empty aliId,
        // but the listeners are still added and init still runs.
        if (isSuccess) {
            if (!TextUtils.isEmpty(aliId)) {
                // 创建token
                GetTokenManager.INSTANCE.request(aliId, null);
            }

            // The listeners are registered before initAtmAfterAccountLogin starts the IM login, so
            // an AUTHED status from that login can reach them.
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(newContactSyncListener);
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(imSearchSyncListener);
            //初始化ATM
            initAtmAfterAccountLogin(aliId, new TrackFrom("HermesAuthLifeCycle_AccountLogin"));
            FlutterSearchHelper.triggerSync(true);
            // #fetch download
            BizTranslation.getInstance().asyncFetchConfigAndSave(aliId);
            // The hit-experiment country fetch is for the buyer app only; the config fetch and
            // BizTime init run for every successful login.
            if (ImUtils.buyerApp()) {
                BizTranslation.getInstance().asyncFetchHitExperimentCountryAndSave(aliId);
            }
            BizTime.getInstance().init();
        }
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogin end. isSuccess=" + isSuccess
                    + ",aliId=" + aliId
                    + ",mainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Override
    public void onAccountLogout(String aliId, String aliBabaAccountId) {
        //注销时，需要重置登录态
        BuyerTranslateAutoOpenHelper.resetForLogout();
        // The translate auto-open reset above runs in both flows; only the code after this check
        // is legacy.
        if (LoginStateChangeInterface.getInstance().isNewEnable()) {
            LoginStateChangeInterface.getInstance().onAccountLogout(aliId, aliBabaAccountId);
            ImUtils.monitorUT("IMInitGetDpEnableAccountLogoutV257",
                    new TrackMap("aliId", aliId));
            return;
        }
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogout. loginId=" + aliBabaAccountId
                    + ",aliId=" + aliId
                    + ",mainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        // IM logout, listener removal and the HERMESLOGOUT local broadcast carrying accountId are
        // posted to the main thread. Each block has its own catch, so a logout failure does not
        // stop the broadcast.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImEngine.withAliId(aliId).getLoginService().imLogout(null, new TrackFrom("Member_AccountLogout"));
                    ImEngine.withAliId(aliId).getLoginService().removeLoginStatusChangeListener(newContactSyncListener);
                    ImEngine.withAliId(aliId).getLoginService().removeLoginStatusChangeListener(imSearchSyncListener);
                } catch (Throwable e) {
                    if (ImLog.debug()) {
                        ImLog.dLogin(TAG, "onAccountLogout error. loginId=" + aliBabaAccountId
                                + ",aliId=" + aliId
                                + ",error=" + e.getMessage());
                    }
                }

                try {
                    Application mContext = SourcingBase.getInstance().getApplicationContext();
                    if (mContext != null) {
                        // 发送广播
                        Intent intent = new Intent("enalibaba.android.intent.action.HERMESLOGOUT");
                        intent.putExtra("accountId", aliId);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        // The logout tracking call runs on the calling thread and does not wait for the posted
        // work.
        ImTracker.trackIMOnlineLogout();
    }

    @Override
    public void onPostAccountLoadFinished(boolean hasAccountLogin) {
        if (LoginStateChangeInterface.getInstance().isNewEnable()) {
            LoginStateChangeInterface.getInstance().onPostAccountLoadFinished(hasAccountLogin);
            ImUtils.monitorUT("IMInitGetDpEnableLoadV257",
                    new TrackMap("hasAccountLogin", hasAccountLogin));
            // The network probe is scheduled in both flows.
            fetchNetStat();
            return;
        }
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onPostAccountLoadFinished. hasAccountLogin=" + hasAccountLogin);
        }
        // The legacy path continues only when the callback reports a login, the member module
        // confirms it and the current aliId is non-empty. Each failed check after the first is
        // reported to monitoring and stops the work.
        if (!hasAccountLogin) {
            return;
        }

        if (!MemberInterface.getInstance().hasAccountLogin()) {
            ImUtils.monitorUT(
                    "ImLoginMonitor",
                    new TrackMap("case", "onPostAccountLoadFinished"));
            return;
        }

        final String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (TextUtils.isEmpty(currentAliId)) {
            ImUtils.monitorUT("ImLoginPostAccountLoadFinishedMonitor",
                    new TrackMap("case", "hasAccountLoginButNoAliId"));
            return;
        }

        ImEngine.withAliId(currentAliId).getLoginService().addLoginStatusChangeListener(newContactSyncListener);
        ImEngine.withAliId(currentAliId).getLoginService().addLoginStatusChangeListener(imSearchSyncListener);

        final TrackFrom from = new TrackFrom("HermesAuthLifeCycle_AccountLoadFinished");
        // bit 2 of the pre-init flags: init directly on the current thread
        if ((ImAbUtils.preInitImSDK() & 2) != 0) {
            // Example: a flag value of 3 gives 3 & 2 = 2, which is non-zero, so init runs here on
            // the caller's thread; a value of 1 gives 0 and takes the else branch.
            initAtmAfterAccountLogin(currentAliId, from);
        } else {
            // Without that bit, init always runs on the main thread: it is posted when called from
            // another thread and run inline otherwise.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAtmAfterAccountLogin(currentAliId, from);
                    }
                });
            } else {
                initAtmAfterAccountLogin(currentAliId, from);
            }
        }
        // Buyer apps load the stored translation config 5 seconds (1000 * 5 ms) later and use the
        // startup fetch variant plus the country fetch; other apps use the plain config fetch.
        if (ImUtils.buyerApp()) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BizTranslation.getInstance().initConfigFromStore(currentAliId);
                }
            }, 1000 * 5);
            BizTranslation.getInstance().asyncFetchConfigAndSaveForStartup(currentAliId);
            BizTranslation.getInstance().asyncFetchHitExperimentCountryAndSave(currentAliId);
        } else {
            BizTranslation.getInstance().asyncFetchConfigAndSave(currentAliId);
        }
        BizTime.getInstance().init();
        fetchNetStat();
    }

    @Override
    public void onRefreshAccessToken(String aliId, String aliBabaAccountId, String accessToken, boolean isSuccess) {
        // When this AB switch is on, the event is only reported, even before the new-flow check,
        // so neither flow reacts to refreshes.
        if(ImAbUtils.refreshTokenNoNeedLogin()){
            ImUtils.monitorUT("refreshTokenNotLogin",
                    new TrackMap("aliId", aliId).addMap("isSuccess", isSuccess));
            return;
        }

        if (LoginStateChangeInterface.getInstance().isNewEnable()) {
            LoginStateChangeInterface.getInstance().onRefreshAccessToken(aliId, aliBabaAccountId, accessToken, isSuccess);
            ImUtils.monitorUT("IMInitGetDpEnableRefreshV257",
                    new TrackMap("aliId", aliId).addMap("isSuccess", isSuccess));
            return;
        }
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onRefreshAccessToken. aliId=" + aliId + ",isSuccess=" + isSuccess);
        }
        // A successful refresh registers the listeners and runs init the same way a login does;
        // when sHasInitAtm is already set, this only repeats the contact load and IM login.
        if (isSuccess) {
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(newContactSyncListener);
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(imSearchSyncListener);
            //初始化ATM
            initAtmAfterAccountLogin(aliId, new TrackFrom("HermesAuthLifeCycle_RefreshAccessToken"));

            // A token that differs from the member module's login sid is reported with presence
            // flags for both values rather than the values themselves.
            String loginSid = MemberInterface.getInstance().getLoginSid();
            if (!TextUtils.equals(accessToken, loginSid)) {
                ImUtils.monitorUT(
                        "ImLoginMonitor",
                        new TrackMap("case", "onRefreshAccessToken")
                                .addMap("hasAccessToken", !TextUtils.isEmpty(accessToken))
                                .addMap("hasSid", !TextUtils.isEmpty(loginSid))
                                .addMap("selfAliId", aliId)
                                .addMap("hasAccountLogin", MemberInterface.getInstance().hasAccountLogin()));
            }
        }
    }

    /**
     * Exposes the process-wide init flag. Once setHasInitAtm marks init as done, the next
     * initAtmAfterAccountLogin skips the one-time setup.
     */
    public static boolean hasInitAtm() {
        return sHasInitAtm;
    }

    public static void setHasInitAtm() {
        sHasInitAtm = true;
    }

    /**
     * Holds one NewContactRunnable per aliId, created on the first AUTHED status and kept for the
     * process so the same instance can be cancelled and re-posted.
     */
    static Map<String, NewContactRunnable> hashMap = new ConcurrentHashMap<>(4);

    /**
     * Syncs contacts once the IM connection is authenticated.
     */
    public static OnLoginStatusChangeListener newContactSyncListener = (connectionStatus, i, aliId, s1) -> {
        //delay 5s
        if (connectionStatus == ConnectionStatus.AUTHED) {
            // The cached runnable for this aliId is removed from the handler before being posted
            // again, so repeated AUTHED statuses collapse into one run 5000 ms after the last.
            // Example: AUTHED at 0 s and 3 s gives a single contact load at 8 s.
            NewContactRunnable newContactRunnable = hashMap.get(aliId);
            if (newContactRunnable == null) {
                newContactRunnable = new NewContactRunnable(aliId);
                hashMap.put(aliId, newContactRunnable);
            }

            mUiHandler.removeCallbacks(newContactRunnable);
            mUiHandler.postDelayed(newContactRunnable, 5000);
        }
    };
    /**
     * Reloads the SDK tribe list for search on every AUTHED status, without the delay or
     * de-duplication used for contact sync.
     */
    public static OnLoginStatusChangeListener imSearchSyncListener = (connectionStatus, i, aliId, s1) -> {
        if (connectionStatus == ConnectionStatus.AUTHED) {
            ImSearchTribeManager.getInstance(aliId).loadSDKTribes();
        }
    };
}
