/*
 * Starts and stops the IM stack for the buyer account as account lifecycle events arrive. Login,
 * startup account load and a successful token refresh each add the contact-sync and search-sync
 * listeners to the account's login service. They then call initAtmAfterAccountLogin, which does
 * one-time IM setup behind HermesAuthLifeCycle's init flag and then starts the asynchronous IM
 * login. A successful IM login starts conversation preloading and the conversation list, and may
 * show an unread-message notification. Logout posts IM logout, a local logout broadcast and
 * listener removal to the main thread. The login, logout, load and refresh overrides also call the
 * base class, which logs and tracks each event.
 */
package com.alibaba.hermes.init.lifecycle;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModule;
import com.alibaba.hermes.im.conversation.ConversationPreLoadManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.login.HermesLogin;
import com.alibaba.hermes.im.presenter.PresenterPushImpl;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import com.alibaba.hermes.init.business.UnreadMsgNotifyBusiness;
import com.alibaba.hermes.init.initializer.IMInitializer;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizTime;
import com.alibaba.im.common.utils.ImTracker;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.openim.token.GetTokenManager;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class BuyerLoginStateChangeImpl extends LoginStateChangeInterface {
    private static final String TAG = "BuyerLoginStateChangeImpl";
    /**
     * Bound to the main looper; logout work and deferred initialisation are posted here so they
     * run on the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * The full setup runs only once per process, on the first call that finds the flag unset;
     * every call, first or later, ends in loadContactsAndLoginIM.
     */
    private void initAtmAfterAccountLogin(final String aliId, final TrackFrom from) {
        // A later login, load or refresh takes this short path and only repeats the IM login,
        // without initialising IM again.
        if (HermesAuthLifeCycle.hasInitAtm()) {
            // 避免多次触发首次账号加载
            loadContactsAndLoginIM(aliId, from);
            return;
        }
        // The flag is set before any setup step, so a re-entrant call or a failed setup still
        // leads later calls to the short path.
        HermesAuthLifeCycle.setHasInitAtm();

        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "initAtmAfterAccountLogin. from=" + from);
        }

        // The callback is registered before init() is called so it is in place when init reports
        // its result; only onFail acts, falling back to the old setup, while onFinish does
        // nothing.
        if (IMInitializer.getInstance().isNewInitEnable()) {
            IMInitializer.getInstance().registerInitCallback(new IMInitializer.ImInitCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onFail() {
                    initImOld(aliId);
                }
            });
            IMInitializer.getInstance().init();
        } else {
            initImOld(aliId);
        }

        // 账号异步登录
        loadContactsAndLoginIM(aliId, from);

        // Hermes 模块初始化完成之后，有账号启动的情况下执行。
        if (from != null && "HermesAuthLifeCycle_AccountLogin".equals(from.from())) {
            // Runs only when the source is the account-login event and the toolbar widget switch
            // is on.
            if (MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
                HermesManager.displayWidgetSettings(true, false);
            }
        }
        // Called after the setup steps and the login request have been issued, whichever init path
        // was taken.
        HermesModule.getInstance().updateInitStatus();
    }

    /**
     * Subscribes the signal channel for the account, syncs the push registration when the default
     * push server is needed, and then tells the listener that the ATM runtime is ready.
     */
    private void initImOld(final String aliId) {
        // 初始化 ATM 服务
        final HermesModule hermesModule = HermesModule.getInstance();
        // [PUSH] openim signal channel subscribe timing : first session login or first session refresh
        HermesAuthLifeCycle.initImSignalChannel(aliId);

        // 将离线推送注册信息同步到ATM服务端
        try {
            // Any throwable from the push sync is swallowed so the ready notification below is
            // still delivered.
            if (HermesManager.isNeedDefaultImPushServer()) {
                new PresenterPushImpl().onResume();
            }
        } catch (Throwable throwable) {
        }
        if (hermesModule.getHermesInitializeListener() != null) {
            hermesModule.getHermesInitializeListener().onAtmRuntimeEnvReady();
        }
    }

    /**
     * Starts the asynchronous IM login; on success the preloader and list manager start for the
     * same aliId, while errors are ignored here.
     */
    private void loadContactsAndLoginIM(final String aliId, final TrackFrom from) {
        // Resets the tracker's start time so total durations are measured from this login attempt.
        ImTracker.mTotalDuring = SystemClock.elapsedRealtime(); //重置下计时

        HermesLogin.doLogin(aliId, new AtmCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean, @Nullable String s) {
                ABTestInterface.getDp().getBucket("im_buyer_experience_long_optimize");

                //打开Conversation时候可以预加载列表
                ConversationPreLoadManager.getInstance().start(aliId);
                //启动列表
                ConversationListDataManager.getInstance().start(aliId, from);

                // The notification shows only when the TrackFrom's start value is one of these two
                // sources; any other start value skips it.
                if ("HermesAuthLifeCycle_AccountLoadFinished".equals(from.getStart()) || "HermesAuthLifeCycle_AccountLogin"
                        .equals(from.getStart()
                        )) {
                    // 仅当前主账号登录时，显示未读消息通知，不然主子账号频繁切换时，会看到各种通知条
                    UnreadMsgNotifyBusiness business = new UnreadMsgNotifyBusiness();
                    business.checkAndShowMsgNotification(aliId);
                }
            }

            @Override
            public void onError(ImException e, @Nullable String s) {
            }
        }, from);
    }


    /**
     * Only the first login does work here; the token request is skipped for an empty aliId, and
     * the listeners are added before initialisation so they receive the status changes that the IM
     * login causes.
     */
    @Override
    public void onAccountLogin(String aliId, String loginId, String token, int loginScene, boolean isFirst, boolean
            isBack) {
        if (isFirst) {
            if (!TextUtils.isEmpty(aliId)) {
                GetTokenManager.INSTANCE.request(aliId, null);
            }
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener
                    (HermesAuthLifeCycle.newContactSyncListener);
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener
                    (HermesAuthLifeCycle.imSearchSyncListener);
            // Passing the account-login source enables the widget-settings branch in
            // initAtmAfterAccountLogin on its first run.
            initAtmAfterAccountLogin(aliId, new TrackFrom("HermesAuthLifeCycle_AccountLogin"));

            FlutterSearchHelper.triggerSync(true);

            /**
             * 初始化BizTranslationSDK
             */
            BizTranslation.getInstance().asyncFetchConfigAndSave(aliId);

            /**
             * 初始化BizTimeSDK
             */
            BizTime.getInstance().init();
        }
        super.onAccountLogin(aliId, loginId, token, loginScene, isFirst, isBack);
    }

    /**
     * The posted work runs later on the main thread, so the logout tracking and the super call
     * below run first, on the caller's thread.
     */
    @Override
    public void onAccountLogout(final String aliId, String display) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The logout and the broadcast each sit in their own try block, so a failure in
                // one does not stop the other; removing the listeners is not guarded.
                try {
                    ImEngine.withAliId(aliId).getLoginService().imLogout(null, new TrackFrom("Member_AccountLogout"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                try {
                    Application application = SourcingBase.getInstance().getApplicationContext();
                    if (application != null) {
                        // Receivers of this local broadcast get the logged-out account under the
                        // accountId extra.
                        Intent intent = new Intent("enalibaba.android.intent.action.HERMESLOGOUT");
                        intent.putExtra("accountId", aliId);
                        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                ImEngine.withAliId(aliId).getLoginService().removeLoginStatusChangeListener
                        (HermesAuthLifeCycle.newContactSyncListener);
                ImEngine.withAliId(aliId).getLoginService().removeLoginStatusChangeListener
                        (HermesAuthLifeCycle.imSearchSyncListener);


            }
        });
        ImTracker.trackIMOnlineLogout();
        super.onAccountLogout(aliId, display);
    }

    /**
     * Runs after the stored account has loaded; it does nothing when no account was logged in.
     */
    @Override
    public void onPostAccountLoadFinished(boolean hasAccountLogin) {
        super.onPostAccountLoadFinished(hasAccountLogin);
        // 无登录账号无须启动
        if (!hasAccountLogin) {
            return;
        }
        // The caller reported a login but the member interface has none, so a monitor event is
        // sent and IM is not started.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case",
                    "onPostAccountLoadFinished"));
            return;
        }
        final String aliId = MemberInterface.getInstance().getCurrentAccountAlid();

        final TrackFrom from = new TrackFrom("HermesAuthLifeCycle_AccountLoadFinished");
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle
                .newContactSyncListener);
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle
                .imSearchSyncListener);
        // When bit 0x2 of the pre-init value is set, setup runs on the current thread; otherwise
        // it is moved to the main thread. For example, 3 & 0x2 = 2 runs directly, while 1 & 0x2 =
        // 0 takes the looper check.
        if ((ImAbUtils.preInitImSDK() & 0x2) != 0) {
            initAtmAfterAccountLogin(aliId, from);
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            mUiHandler.post(() -> initAtmAfterAccountLogin(aliId, from));
        } else {
            initAtmAfterAccountLogin(aliId, from);
        }
        /**
         * 初始化BizTranslationSDK
         */
        BizTranslation.getInstance().asyncFetchConfigAndSave(aliId);

        /**
         * 初始化BizTimeSDK
         */
        BizTime.getInstance().init();
    }

    /**
     * Runs the same listener and IM setup as login, but only after a successful refresh.
     */
    @Override
    public void onRefreshAccessToken(String aliId, String loginId, String token, boolean success) {
        super.onRefreshAccessToken(aliId, loginId, token, success);
        if (success) {
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle
                    .newContactSyncListener);
            ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle
                    .imSearchSyncListener);
            initAtmAfterAccountLogin(aliId, new TrackFrom("HermesAuthLifeCycle_RefreshAccessToken"));
            /**
             * 在刷新token后与当前MemberInterface的sid不相等时上报
             */
            final String sid = MemberInterface.getInstance().getLoginSid();
            // Reports a mismatch between the new token and the member's session id, recording
            // whether each is present along with the ids.
            if (!TextUtils.equals(token, sid)) {
                ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "onRefreshAccessToken").addMap("hasAccessToken",
                        !TextUtils.isEmpty(token))
                        .addMap("hasSid", !TextUtils.isEmpty(sid))
                        .addMap("loginId", loginId)
                        .addMap("aliId", aliId)
                        .addMap("hasAccountLogin", MemberInterface.getInstance().hasAccountLogin())
                );
            }
        }
    }

    /**
     * This override has an empty body, so the base init, which sets the trace timestamp, does not
     * run for this subclass.
     */
    @Override
    public void init(Application application) {

    }
}
