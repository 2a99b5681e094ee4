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
import android.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizTime;
import com.alibaba.mobileim.chat.ChatActionServiceImpl;
import com.alibaba.mobileim.conversationlist.SellerConversationListConfiguration;
import com.alibaba.mobileim.service.ImAccountServiceImpl;
import com.alibaba.mobileim.service.ProductServiceImpl;
import com.alibaba.openatm.util.ImLog;
import com.taobao.qianniu.module.im.SellerBottomInputViewServiceImpl;
import com.taobao.daldafen.module.im.biz.notifysetting.NotifySettingCheckHelper;
import com.taobao.daldafen.module.im.biz.openim.ImOpenPointPresenterSellerImp;
import com.taobao.daldafen.module.im.ui.openim.chat.FloatCardServiceImpl;
import com.taobao.daldafen.module.im.ui.opportunity.OpportunityGuideCardServiceImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds the one-time IM environment setup and the latch that login code waits on before using the
 * engine.
 */
public class OpenIMManager implements LoginJdyCallback {

    private static final String sTAG = "OpenIMManager";

    /**
     * Count of 1, released once by initEnv and never replaced. After that, every initEnv call
     * returns early and every waitForInitReady returns at once.
     */
    private static CountDownLatch imInitLatch = new CountDownLatch(1);

    private OpenIMManager() {
    }

    public static CountDownLatch getImInitLatch() {
        return imInitLatch;
    }

    /**
     * synchronized together with the count check keeps the setup steps from running twice, even
     * when calls race.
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

        // Released only after the engine and all providers are registered, so waiters see them
        // set. createImChannel runs after the release, so waiters may proceed before it finishes.
        imInitLatch.countDown();
        NotifySettingCheckHelper.createImChannel();
        ImLog.e(sTAG, "Init IM Env Finish");
    }

    /**
     * Returns on release or on timeout without saying which. Callers must check state themselves.
     * Throws if interrupted while waiting.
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
     * Connected here means only that the engine for this aliId reports logged in.
     */
    public boolean isConnected(String aliId){
        return ImEngine.withAliId(aliId).getLoginService().isLogin();
    }

    @Deprecated
    public boolean isSuspend(String aliId){
        // Always false.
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
     * The account lifecycle callbacks below are intentionally no-ops here.
     */
    @Override
    public void onPreLogout(IAccount iAccount, boolean fromCurrentAccount) {
    }

    @Override
    public void onPostLogin(IAccount iAccount, boolean firstLogin) {
    }

    /**
     * This only prepares list data for the foreground account and does not log in. A null or empty
     * nick does nothing.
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

    public class SwitchEnvUtil {
        public static final String SWITCH_ENV_KEY = "switch_evn_key";
        public static final int DAILY = 0;
        public static final int PRERELEASE = 1;
        public static final int PRODUCT = 2;
        public static final int PRODUCT_OLD = 3;

    }
}
