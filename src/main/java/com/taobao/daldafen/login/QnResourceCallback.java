/*
 * Supplies the login module with app-side resources and actions. Module list and skin requests go
 * to a WelcomeBackController, main-screen Intents are built per tab, and login-finish, kick-off
 * and account-switch results become bus posts, cross-process syncs and hints. The controllers and
 * the hint service are created on first use and kept in fields, so later calls reuse one instance
 * per callback object. handleLoginFinishEvent reads notification data from Bundle keys such as
 * init-mode, uniform and notification_user_id.
 */
package com.taobao.daldafen.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.mc.RebirthReceiver;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.bussiness.message.controller.MCMessageListController;
import com.daldafen.workbench.business.header.Header;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.WelcomeBackController;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.desktop.ui.MainActivity;
import com.taobao.daldafen.module.login.api.callback.ResourceCallback;
import com.taobao.qianniu.receiver.ConnectivityChangeReceiver;
import com.taobao.daldafen.ui.setting.MyWorkbenchActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QnResourceCallback implements ResourceCallback {
    private static final String sTAG = "QnResourceCallback";
    /**
     * Built once per callback instance and used to execute uniform URIs from notification
     * launches.
     */
    protected UniformUriExecutor helper = UniformUriExecutor.create();
    protected WelcomeBackController welcomeBackController;
    protected MCMessageListController messageListController;
    private IHintService hintService;

    static {
        ReportUtil.by(1515199107);
        ReportUtil.by(-1434234068);
    }

    @Override
    public boolean requestModuleList(String resVersion, boolean domain) {
        ensureWelcomeBackController();
        return welcomeBackController.requestModuleList(resVersion, domain);
    }

    @Override
    public void requestResourceSkin(String packageUrl, boolean domainChanged) {
        ensureWelcomeBackController();
        welcomeBackController.requestResourceSkin(packageUrl, domainChanged);
    }

    private void ensureWelcomeBackController() {
        // Creates the controller on first use, after which both resource requests share the same
        // instance.
        if (welcomeBackController == null) {
            welcomeBackController = new WelcomeBackController();
        }
    }

    private void ensureMessageListController() {
        if (messageListController == null) {
            messageListController = new MCMessageListController();
        }
    }

    @Override
    public Intent getMainActivityIntent(Bundle bundle) {
        Intent intent = MainActivity.getStartIntent(AppContext.getInstance().getContext());
        if (null != bundle) {
            // Without a bundle the plain main Intent is kept, and a missing tab code falls back to
            // HOME. NIUBA also gets a page tag that defaults to "hot"; every other code goes
            // through TabType.fromCode.
            String tabCode = bundle.getString("key_tab_code", TabType.HOME.getCode());
            if (StringUtils.equals(tabCode, TabType.NIUBA.getCode())) {
                String defaultPageTag = bundle.getString("key_page_code", "hot");
                intent = MainActivity.getMainActivityIntentForNiuBa(AppContext.getInstance().getContext(), TabType.NIUBA, defaultPageTag);
            } else {
                intent = MainActivity.getMainActivityIntent(AppContext.getInstance().getContext(), TabType.fromCode(tabCode));
            }
        }
        return intent;
    }

    @Override
    public Intent getMyWorkbenchActivityIntent() {
        return MyWorkbenchActivity.getStartIntent(AppContext.getInstance().getContext());
    }


    /**
     * 不被保活机制杀掉的广播
     */
    @Override
    public List<Class<?>> getDontKillReceiver() {
        // A new list of the two receiver classes is built on every call, so a caller that changes
        // it does not affect later calls.
        List<Class<?>> list = new ArrayList<>(2);
        list.add(RebirthReceiver.class);
        list.add(ConnectivityChangeReceiver.class);
        return list;
    }

    /**
     * Login逻辑走完后的回调
     */
    @Override
    public void handleLoginFinishEvent(Bundle params) {
        // A null Bundle skips everything, including downgrade handling.
        if (params == null) {
            return;
        }
        //通知降级更新ui ；延时1s触发
        try {
            // When down_grade is set, the current time is stored under key_d_t in the notifying
            // user's preferences (user "0" if the id is absent). A DowngradeEvent is posted one
            // second later through a Handler bound to the calling thread's Looper, so this must
            // run on a Looper thread.
            if(params.getBoolean("down_grade", false)) {
                PriviVel.account(params.getLong("notification_user_id", 0) + "").putLong("key_d_t", System.currentTimeMillis());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MsgBus.postMsg(new Header.DowngradeEvent());
                    }
                }, 1000);
            }
            // A missing init-mode reads as 0, which matches no case; modes 1 and 2 share the
            // notification path.
            int mode = params.getInt("init-mode");
            switch (mode) {
                case 1:
                case 2: {
                    Uri uri = params.getParcelable("uniform");
                    // Without a uniform Uri nothing happens. Otherwise the notification click is
                    // recorded with its account, topic and biz id before the Uri is executed as
                    // EXTERNAL under that account.
                    if (uri != null) {
                        LogUtil.d(sTAG, "uri:" + uri);
                        long accountId = params.getLong("notification_user_id", 0);
                        String gid = params.getString("notification_topic");
                        String messageId = params.getString("notification_biz_id");
                        ensureMessageListController();
                        messageListController.handleNotificationClick(accountId, gid, messageId);
                        helper.execute(uri, UniformCallerOrigin.EXTERNAL, accountId, null);
                    }
                }
                break;
            }
        } catch (Exception e) {
            // Any exception from the Bundle reads or handlers is logged and swallowed, so login
            // finish does not throw to its caller.
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void sendCleanUIEvent(boolean isSDKLogin) {
        // An SDK login maps to 1 and any other to 0. An empty Bundle then carries the kick-off
        // event to other processes.
        MsgBus.postMsg(new CleanUIEvent(isSDKLogin ? 1 : 0));
        //去子进程广播一下被踢事件
        Bundle bundle = new Bundle();
        ProcessSyncManager.getInstance().syncEvent("onKickOffAccount", bundle);
    }

    @Override
    public void sendSwitchBackAccountEvent(String info, boolean isSucc, int errorCode) {
        SetHistoryAccountOnLineEvent event = new SetHistoryAccountOnLineEvent();
        event.accountId = info;
        event.status = errorCode;
        event.isSuc = isSucc;
        // The event goes to the default EventBus whatever the outcome; the hint below is posted
        // only on success.
        EventBus.getDefault().post(event);

        if (event.isSuc && checkHintService()) {
            // Status 0 makes the account-change hint visible, and any other code builds it hidden,
            // so status 3 gives visible false.
            boolean visible = (event.status == 0);
            hintService.post(hintService.buildWWAccountChgEvent(event.accountId, visible), true);
        }
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView, int placeHolder) {
        ImageLoaderUtils.displayImage(imageUrl, imageView, placeHolder);
    }

    private boolean checkHintService() {
        // The lookup runs only while the field is null, so a failed lookup returns false here and
        // is retried on the next call.
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }
}
