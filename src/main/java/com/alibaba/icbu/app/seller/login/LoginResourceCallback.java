/*
 * Supplies app-specific resources and hooks to the login module through ResourceCallback. These
 * are the receiver classes returned by getDontKillReceiver, the main-activity intent with a tab
 * chosen from a bundle, and handling of the login-finished extras. It also posts clean-UI and
 * switch-back-account events. Two dependencies are created lazily: the hint service is looked up
 * through ServiceManager when first needed, and an MCMessageListController is built before a
 * notification URI is executed.
 */
package com.alibaba.icbu.app.seller.login;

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
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.daldafen.mc.bussiness.message.controller.MCMessageListController;
import com.daldafen.workbench.business.header.Header;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.module.login.api.callback.ResourceCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginResourceCallback implements ResourceCallback {
    private static final String sTAG = "QnResourceCallback";
    private IHintService hintService;

    /**
     * Caches the service once it is found. While the lookup still yields null, every call retries
     * it, and the return value says whether hintService can be used.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }



    /**
     * Executes the uniform URIs that arrive in login-finished extras.
     */
    protected UniformUriExecutor helper = UniformUriExecutor.create();
    protected MCMessageListController mcMessageListController;



    private void lazyInitMcMessageListController() {
        if (mcMessageListController == null) {
            mcMessageListController = new MCMessageListController();
        }
    }
    @Override
    public List<Class<?>> getDontKillReceiver() {
        // The list is sized for two but holds only RebirthReceiver.
        List<Class<?>> classes = new ArrayList<Class<?>>(2);
        //这里，qn需要加入的就是rebirth
        classes.add(RebirthReceiver.class);
        return classes;
    }

    @Override
    public Intent getMainActivityIntent(Bundle bundle) {
        Intent intent = null;
        // Without a bundle, this plain start intent is returned unchanged.
        intent = MainActivity.getStartIntent(AppContext.getInstance().getContext());
        if (null != bundle) {
            // A missing "key_tab_code" falls back to the homepage code. Only the headline code
            // takes the branch that reads a sub-tab, which defaults to "hot".
            String tabCode = bundle.getString("key_tab_code", TabType.HOMEPAGE.getCode());
            TabType headline = TabType.HEADLINE;
            if (StringUtils.equals(tabCode, headline.getCode())) {
                String subTabType = bundle.getString("key_page_code", "hot");
                intent = MainActivity.getMainActivityIntentForNiuBa(AppContext.getInstance().getContext(), headline, subTabType);
            } else {
                // Any other code, including the homepage default, is turned into a TabType by
                // instanceFromModuleCode.
                intent = MainActivity.getMainActivityIntent(AppContext.getInstance().getContext(), TabType.instanceFromModuleCode(tabCode));
            }
        }
        return intent;
    }

    @Override
    public void handleLoginFinishEvent(Bundle extras) {
        if (extras == null) {
            return;
        }

        try {

            // On downgrade, the current time is stored as "key_d_t" in the preferences of the
            // notifying account. A missing user id reads as 0, giving the account key "0".
            // DowngradeEvent is posted 1000 ms later.
            if (extras.getBoolean("down_grade", false)) {
                long userId = extras.getLong("notification_user_id");
                PriviVel.account(String.valueOf(userId)).putLong("key_d_t", System.currentTimeMillis());
                // new Handler() binds to the calling thread's Looper. On a thread without one, it
                // throws, and the catch below logs that.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MsgBus.postMsg(new Header.DowngradeEvent());
                    }
                }, 1000);
            }
            // A missing "init-mode" reads as 0. Modes 1 and 2 share one path, and every other
            // value does nothing here.
            int jumpType = extras.getInt("init-mode");
            switch (jumpType) {
                case 1:
                case 2:
                    Uri uri = extras.getParcelable("uniform");
                    if (uri != null) {
                        LogUtil.d(sTAG, "uri:" + uri);
                        long accountId = extras.getLong("notification_user_id");
                        String msgType = extras.getString("notification_topic");
                        String senderId = extras.getString("notification_biz_id");
                        //qn处理消息通知时，需要的service抽取出来
                        lazyInitMcMessageListController();
                        // Runs the URI as an EXTERNAL caller on behalf of the notification's
                        // account id. The controller is created just before this call.
                        helper.execute(uri, UniformCallerOrigin.EXTERNAL, accountId, null);
                    }
                    break;
            }

        } catch (Exception e) {
            // Any failure in handling the extras is logged and swallowed, so the login flow
            // continues.
            LogUtil.e(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void sendCleanUIEvent(boolean offline) {
        // offline maps to status 1, online to 0.
        CleanUIEvent event = new CleanUIEvent(offline ? 1 : 0);
        MsgBus.postMsg(event);

        Bundle bundle = new Bundle();
        // Passes the "onKickOffAccount" event with an empty bundle to ProcessSyncManager after the
        // local clean-UI post.
        ProcessSyncManager.getInstance().syncEvent("onKickOffAccount", bundle);
    }

    @Override
    public void sendSwitchBackAccountEvent(String loginId, boolean success, int type) {
        SetHistoryAccountOnLineEvent event = new SetHistoryAccountOnLineEvent();
        event.accountId = loginId;
        event.status = type;
        event.isSuc = success;
        // The event is always posted on the default EventBus, whether or not the switch succeeded.
        EventBus.getDefault().post(event);
        // The hint is sent only on success and only when the service resolves. Its flag is true
        // when status is 0.
        if (event.isSuc && checkHintService()) {
            hintService.post(hintService.buildWWAccountChgEvent(event.accountId, event.status == 0), true);
        }
    }


    private void lazyInitWelcomeBackController() {
    }

    @Override
    public void displayImage(String s, ImageView imageView, int i) {
        // Delegates directly to ImageLoaderUtils with the same three arguments.
        ImageLoaderUtils.displayImage(s, imageView, i);
    }

    @Override
    public boolean requestModuleList(String configCode, boolean isForce) {
        lazyInitWelcomeBackController();
        // Always reports false to the caller.
        return false;
    }

    @Override
    public void requestResourceSkin(String skinVersion, boolean isForce) {
        lazyInitWelcomeBackController();
    }

}
