/*
 * Prepares the IM environment once per process and offers per-account lookups of the IM kit, its
 * services and connection state. initEnv registers the engine's open-point presenter and the
 * business service implementations, then counts down a static one-shot latch. waitForInitReady
 * lets other threads, such as OpenIMLoginServer.syncLogin, block on that latch with a timeout. The
 * instance lookups resolve the YWIMKit for an account id and return null down the chain whenever
 * the kit or core is missing. Connection and online queries go to a newly built OpenIMController
 * on each call.
 */
package com.taobao.qianniu.module.im.biz.openim;

import android.alibaba.track.base.model.TrackFrom;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.imbase.login.ImProvider;
import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.im.conversation.ConversationPreLoadManager;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListDataManager;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizTime;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.chat.ChatActionServiceImpl;
import com.alibaba.mobileim.conversationlist.SellerConversationListConfiguration;
import com.alibaba.mobileim.service.ImAccountServiceImpl;
import com.alibaba.mobileim.service.ProductServiceImpl;
import com.alibaba.openatm.util.ImLog;
import com.taobao.qianniu.module.im.SellerBottomInputViewServiceImpl;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.biz.notifysetting.NotifySettingCheckHelper;
import com.taobao.daldafen.module.im.biz.openim.ImOpenPointPresenterSellerImp;
import com.taobao.daldafen.module.im.ui.openim.chat.FloatCardServiceImpl;
import com.taobao.daldafen.module.im.ui.opportunity.OpportunityGuideCardServiceImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OpenIMManager implements LoginJdyCallback {

    private static final String sTAG = "OpenIMManager";

    /**
     * Count 1, counted down only by initEnv and never replaced, so once it reaches 0 every later
     * initEnv returns early and every waiter passes at once.
     */
    private static CountDownLatch imInitLatch = new CountDownLatch(1);

    private OpenIMManager() {
    }

    public static CountDownLatch getImInitLatch() {
        return imInitLatch;
    }

    /**
     * Synchronized so two threads cannot both see count 1 and register the services twice; a
     * second caller finds count 0 and returns.
     */
    public static synchronized void initEnv(Application application){
        final boolean debug = AppContext.getInstance().isDebug();
        if(debug) {
            ImLog.d(sTAG,"Init IM Env Start. imInitLatch.getCount()=" + imInitLatch.getCount());
            ImLog.dLogin(sTAG,"Init IM Env Start. imInitLatch.getCount()="
                        + imInitLatch.getCount()
                        + ",MainLooper="
                        + (Looper.myLooper() == Looper.getMainLooper()));
        }
        if(imInitLatch.getCount()==0) {
            if(debug) {

                ImLog.eLogin(sTAG,"Init IM Env End. imInitLatch.getCount()=0"
                            + ",MainLooper="
                            + (Looper.myLooper() == Looper.getMainLooper()));

            }
            return;
        }

        ImEngine.initDT();
        ImEngine.registerOpenPointPresenter(new ImOpenPointPresenterSellerImp());
        HermesAuthLifeCycle.setHasInitAtm();
        BizTime.getInstance().init();
        ImProvider.getInstance().setImAccountService(new ImAccountServiceImpl());
        ImBizProvider.getInstance().setBottomInputViewService(new SellerBottomInputViewServiceImpl());
        ImBizProvider.getInstance().setChatActionService(new ChatActionServiceImpl());
        ImBizProvider.getInstance().setFloatCardService(new FloatCardServiceImpl());
        ImBizProvider.getInstance().setProductService(new ProductServiceImpl());
        ImBizProvider.getInstance().setCLConfiguration(new SellerConversationListConfiguration());
        ImBizProvider.getInstance().setOpportunityGuideCardService(new OpportunityGuideCardServiceImpl());

        // Counted down only after every provider is set, so released waiters find the services
        // registered. Notification channel creation runs after the release, so waiters may proceed
        // before it is done.
        imInitLatch.countDown();
        NotifySettingCheckHelper.createImChannel();
        ImLog.e(sTAG, "Init IM Env Finish");
    }

    /**
     * Returns at once when the latch is already open. Otherwise it waits up to the given seconds
     * and returns normally on timeout, so callers cannot tell a timeout from readiness; only an
     * interrupt throws.
     */
    public static void waitForInitReady(int seconds) throws InterruptedException {
        ImLog.e(sTAG, "start waitForInitReady:" + imInitLatch.getCount() + ", seconds=" + seconds);
        if (imInitLatch.getCount() == 0) {
            return;
        }
        imInitLatch.await(seconds, TimeUnit.SECONDS);
        ImLog.e(sTAG, "end waitForInitReady");
    }

    /**
     * Connection is judged only by the engine login state for this ali id.
     */
    public boolean isConnected(String aliId){
        return ImEngine.withAliId(aliId).getLoginService().isLogin();
    }

    /**
     * The IM kit of the account with this long nick (made on first use); null for a null id.
     */
    public YWIMKit getKit(String accountId) {
        return YWAPI.getIMKitInstance(accountId);
    }

    /**
     * Alias of getKit; the other paired getX and getIYWX methods below likewise give two names for
     * one lookup.
     */
    public YWIMKit getIMKit(String accountId) {
        return getKit(accountId);
    }

    /**
     * Null when no kit exists for the account; the service getters below follow the same null
     * chain.
     */
    public YWIMCore getIMCore(String accountId) {
        YWIMKit kit = getKit(accountId);
        return kit == null ? null : kit.getIMCore();
    }

    public UserContext getUserContext(String accountId) {
        YWIMKit kit = getKit(accountId);
        return kit == null ? null : kit.getUserContext();
    }

    public IYWConversationService getIYWConversationService(String accountId) {
        YWIMKit kit = getKit(accountId);
        return kit == null ? null : kit.getConversationService();
    }

    public IYWConversationService getConversationService(String accountId) {
        return getIYWConversationService(accountId);
    }

    public IYWTribeService getIYWTribeService(String accountId) {
        YWIMKit kit = getKit(accountId);
        return kit == null ? null : kit.getTribeService();
    }

    public IYWTribeService getTribeService(String accountId) {
        return getIYWTribeService(accountId);
    }

    public IYWContactService getIYWContactService(String accountId) {
        YWIMKit kit = getKit(accountId);
        return kit == null ? null : kit.getContactService();
    }

    public IYWContactService getContactService(String accountId) {
        return getIYWContactService(accountId);
    }

    /**
     * Goes through the core rather than the kit, so it is null if either is missing.
     */
    public IContactManager getIMContactManager(String accountId) {
        YWIMCore core = getIMCore(accountId);
        return core == null ? null : core.getWXContactManager();
    }

    public IContactManager getContactManager(String accountId) {
        return getIMContactManager(accountId);
    }

    /**
     * The channel account of the old IM link; null while that link holds no account.
     */
    public EgoAccount getEgoAccount(String accountId) {
        YWIMCore core = getIMCore(accountId);
        Account wxAccount = core == null ? null : core.getWxAccount();
        return wxAccount == null ? null : wxAccount.getWXContext();
    }

    /**
     * Each call builds a new controller. A connected account is reported as success even if it is
     * also logging in; otherwise logining is reported if the controller says so, else idle.
     */
    public YWLoginState getConnectState(String accountId) {
        OpenIMController controller = new OpenIMController();
        if (controller.isConnected(accountId)) {
            return YWLoginState.success;
        }
        return controller.isLogining(accountId) ? YWLoginState.logining : YWLoginState.idle;
    }

    public boolean isOnline(String accountId) {
        return new OpenIMController().isOnline(accountId);
    }

    public boolean isPCOnline(String accountId) {
        return new OpenIMController().isPCOnline(accountId);
    }

    /**
     * online while the account is connected, else offline.
     */
    public WXType.WXOnlineState getOnlineState(String accountId) {
        return isOnline(accountId) ? WXType.WXOnlineState.online : WXType.WXOnlineState.offline;
    }

    /**
     * Read receipts of the account are sent unless its PC client asks to be told (notifyWhenPCOnline
     * on) while that client is online.
     */
    public void resetIMReadTimeMode(String accountId, boolean notifyWhenPCOnline) {
        // For example, with notifyWhenPCOnline true and the PC client online, notify is disabled;
        // with the PC client offline, it is enabled. Nothing changes when no account is present.
        YWIMCore core = getIMCore(accountId);
        Account wxAccount = core == null ? null : core.getWxAccount();
        if (wxAccount != null) {
            wxAccount.enableMsgReadtimeNotify(!(notifyWhenPCOnline && isPCOnline(accountId)));
        }
    }

    /**
     * Takes the notify-when-PC-online setting from the controller for this account.
     */
    public void resetIMReadTimeMode(String accountId) {
        resetIMReadTimeMode(accountId, new OpenIMController().isNotifyWhenPCOnline(accountId));
    }

    /**
     * The IM engine keeps no hidden (stealth) login state, so no account is shown as hidden.
     */
    public boolean isStealth(String accountId) {
        return false;
    }

    /**
     * Sends the message from accountId to the conversation with this id through the common sender;
     * true when it was handed on for sending. The last flag is the caller's wish to send at once,
     * which is what the common sender always does.
     */
    public boolean sendP2PYWMessage(String accountId, String conversationId, YWMessage message, boolean sendNow) {
        // Returns false without sending when either id is empty or the message is null; no
        // callback is passed to the sender.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(conversationId) || message == null) {
            return false;
        }
        return CommonImMessageSender.withUser(accountId).sendMessage(message, conversationId, null);
    }

    /**
     * Always false.
     */
    @Deprecated
    public boolean isSuspend(String aliId){
        return false;
    }

    @NonNull
    public static OpenIMManager getInstance(){
        return SingletonHolder.sInstance;
    }

    public static class SingletonHolder{
        private static final OpenIMManager sInstance = new OpenIMManager();
        private SingletonHolder(){}
    }

    /**
     * This hook, onPostLogin and onPostLogoutAll do nothing here.
     */
    @Override
    public void onPreLogout(IAccount iAccount, boolean fromCurrentAccount) {
    }

    @Override
    public void onPostLogin(IAccount iAccount, boolean firstLogin) {
    }

    /**
     * Not one of the LoginJdyCallback overrides. A null or empty longNick skips both starts.
     */
    public void onForegroundAccountSelected(String longNick, TrackFrom trackFrom) {
        // 这两个start是对应前台账户进行初始化(不是登录)，不需要动
        if (!TextUtils.isEmpty(longNick)) {
            ConversationListDataManager.getInstance().start(longNick, trackFrom);
            ConversationPreLoadManager.getInstance().start(longNick);
        }
    }

    @Override
    public void onPostLogoutAll() {
    }

    /**
     * Holds only constants: a preference key and four environment codes, 0 to 3.
     */
    public class SwitchEnvUtil {
        public static final String SWITCH_ENV_KEY = "switch_evn_key";
        public static final int DAILY = 0;
        public static final int PRERELEASE = 1;
        public static final int PRODUCT = 2;
        public static final int PRODUCT_OLD = 3;

    }
}
