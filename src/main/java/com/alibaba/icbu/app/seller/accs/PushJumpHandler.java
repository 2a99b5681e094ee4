/*
 * Routes a tapped push notification to its target page and logs the tap. A lazily created
 * singleton keeps a directJump flag that mirrors the "enable" key of an Orange namespace, set once
 * in the constructor and then by a config listener. When the flag is true, it reports the Agoo
 * click and routes openPlugin and openWebsite events itself. If the account must change first, a
 * step chain runs on a background thread. When the flag is false, both cases go to
 * StepLoadingController's MC detail jumps. Either way the same tracking event follows.
 */
package com.alibaba.icbu.app.seller.accs;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.intl.android.container.ContainerRouter;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.module.login.mutilaccount.model.StepLoadingController;
import com.taobao.daldafen.module.login.mutilaccount.step.ConfigModuleStep;
import com.taobao.daldafen.module.login.mutilaccount.step.JumpStep;
import com.taobao.daldafen.module.login.mutilaccount.step.StepExecutor;
import com.taobao.daldafen.module.login.mutilaccount.step.SwitchAccountStep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushJumpHandler {

    private final static String ORANGE_NAME_SPACE = "mc_direct_jump";

    public interface onDirectJumpCallback {

        /**
         * Receives the current flag value, once at registration and again on every update to the
         * namespace.
         */
        void onConfigUpdate(boolean directJump);

    }

    private static PushJumpHandler instance;

    private final StepLoadingController mStepLoadingController;

    /**
     * Written by the config callback, possibly from the Orange listener's thread, and read on
     * every routing call.
     */
    private boolean directJump = false;

    private PushJumpHandler() {
        mStepLoadingController = new StepLoadingController();
        // The callback is invoked synchronously during registration, so directJump already holds
        // the configured value when the constructor returns.
        registerDirectJumpConfig(new onDirectJumpCallback() {
            @Override
            public void onConfigUpdate(boolean directJump) {
                PushJumpHandler.this.directJump = directJump;
            }
        });
    }

    public static PushJumpHandler getInstance() {
        if (null == instance) {
            synchronized (PushJumpHandler.class) {
                if (null == instance) {
                    instance = new PushJumpHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Handles only openPlugin and openWebsite; any other event name returns false without routing.
     * Any exception, such as bizData that is not JSON or lacks "url" (org.json getString throws),
     * is printed and also yields false.
     */
    private boolean jumpPushDetail(Activity context, String accountId,
                                   String topic, String bizFrom, String bizData, String bizEventName,
                                   HashMap<String, String> extra) {
        try {
            //如果eventName为openPlugin和openWebsite端上进行解析
            if ("openPlugin".equals(bizEventName) || "openWebsite".equals(bizEventName)) {
                if ("openWebsite".equals(bizEventName)) {
                    JSONObject jsonObject = new JSONObject(bizData);
                    String url = jsonObject.getString("url");
                    // For openWebsite the container router gets the first chance at the url; only
                    // if it declines does the protocol URI path run.
                    boolean ret = ContainerRouter.getsInstance().router(context, url);
                    if (ret) {
                        // 已被路由处理，直接返回
                        return true;
                    }
                }

                //构造协议化请求
                Uri uri = UniformUri.buildProtocolUri(bizEventName, bizData, "notification");
                UniformUriExecutor uniformUriExecutor = UniformUriExecutor.create();

                // -1 marks an unresolved user: the long-nick lookup is tried when accountId is
                // non-empty, and the foreground account is used when accountId is empty or the
                // lookup also gives -1.
                long userId = -1;
                if (!TextUtils.isEmpty(accountId)) {
                    userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId);
                }
                if (userId == -1) {
                    userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                }
                uniformUriExecutor.execute(uri, context, UniformCallerOrigin.QN, userId, null);
                // True means the protocol URI was handed to the executor, not that the target page
                // opened.
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The current state is pushed to the callback before the listener is registered. The listener
     * ignores other namespaces. A null callback still registers a listener that does nothing.
     */
    public static void registerDirectJumpConfig(final onDirectJumpCallback callback) {
        OConfigListener oConfigListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                if (TextUtils.equals(ORANGE_NAME_SPACE, namespace)) {
                    if (callback != null) {
                        callback.onConfigUpdate(getDirectJumpOrangeState());
                    }
                }
            }
        };

        if (callback != null) {
            callback.onConfigUpdate(getDirectJumpOrangeState());
        }

        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAME_SPACE}, oConfigListener, false);
    }

    /**
     * Unpacks the PushMsg into the full overload; pushMessage must be non-null.
     */
    public void handleNotificationRouter(Activity context, boolean needSwitchAccount, PushMsg pushMessage, HashMap<String, String> extras) {
        handleNotificationRouter(context, needSwitchAccount, pushMessage.getAccountId(), pushMessage.getTopic(),
                                pushMessage.getFrom(), pushMessage.getBizData(), pushMessage.getEventName(), extras);
    }

    public void handleNotificationRouter(Activity context, boolean needSwitchAccount, String accountId,
                                         String topic, String bizFrom, String bizData, String bizEventName,
                                         HashMap<String, String> extras) {
        if (directJump) {
            // The Agoo click is reported only on the direct path and only when extras carry a
            // non-empty AliAgooMsgID.
            String messageId = extras != null ? extras.get("AliAgooMsgID") : null;
            if (!TextUtils.isEmpty(messageId)) {
                TaobaoRegister.clickMessage(context, messageId, null);
            }

            if (needSwitchAccount) {
                // This path returns after submitting background work, so the tracking below can be
                // sent before the jump actually happens.
                switchAccountAndJumpPushDetail(context, accountId, topic, 6, bizFrom, bizData, bizEventName, extras);
            } else {
                jumpPushDetail(context, accountId, topic, bizFrom, bizData, bizEventName, extras);
            }
        } else {
            if (needSwitchAccount) {
                mStepLoadingController.switchAccountAndJumpMCDetail(context, accountId, topic,
                        6, bizFrom, bizData, bizEventName, extras);
            } else {
                mStepLoadingController.jumpMCDetail(context, accountId, topic, bizFrom, bizData, bizEventName, extras);
            }
        }

        // 不区分跳转的可行协议或者MC的协议，tracker是相同的
        HashMap<String, String> trackParams = new HashMap<String, String>();
        if (extras != null) {
            trackParams.putAll(extras);
        }
        trackParams.put("topic", topic);
        trackParams.put("needSwitchAccount", needSwitchAccount + "");
        trackParams.put("bizData", bizData);
        trackParams.put("bizEventName", bizEventName);
        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("page_pushjumphandler"),
                "jump", directJump + "", trackParams);
    }

    /**
     * 获取MC_DIRECT_JUMP配置状态
     */
    private static boolean getDirectJumpOrangeState() {
        // Case-insensitive, so "TRUE" enables direct jumps; a missing key defaults to "false".
        return "true".equalsIgnoreCase(OrangeConfig.getInstance().getConfig(
                ORANGE_NAME_SPACE, "enable", "false"));
    }

    /**
     * Non-static inner class so run can call the handler's private jumpPushDetail. It collects the
     * routing arguments for use as the last step of the account-switch chain.
     */
    public class PushDetailJumpStep implements StepExecutor.Step {

        private final Activity mContext;
        private final String topic;
        private final String bizFrom;
        private final String bizData;
        private final String bizEventName;
        private final HashMap<String, String> extra;
        private final String accountId;

        public PushDetailJumpStep(Activity context, String accountId,
                                  String topic, String bizFrom, String bizData, String bizEventName,
                                  HashMap<String, String> extra) {
            this.mContext = context;
            this.accountId = accountId;
            this.topic = topic;
            this.bizFrom = bizFrom;
            this.bizData = bizData;
            this.bizEventName = bizEventName;
            this.extra = extra;
        }

        @Override
        public String getStepString() {
            return AppContext.getInstance().getContext().getString(2131890686);
        }

        @Override
        public String getStepErrString() {
            return null;
        }

        @Override
        public boolean run() {
            jumpPushDetail(mContext, accountId, topic, bizFrom, bizData, bizEventName, extra);
            // Reports success even when jumpPushDetail returned false, so the executor never
            // treats the routing as a failed step.
            return true;
        }

        @Override
        public boolean isUseMinTime() {
            return false;
        }
    }

    /**
     * Runs on a ThreadManager worker in a fixed order: switch account, configure modules,
     * JumpStep, then the push detail jump. The detail jump comes last, so its foreground-account
     * fallback resolves to the switched-to account.
     */
    private void switchAccountAndJumpPushDetail(final Activity context,
                                                 final String accountId, final String topic,
                                                 final int trigger, final String bizFrom,
                                                 final String bizData, final String bizEventName,
                                                 final HashMap<String, String> extra) {
        ThreadManager.getInstance().submit(() -> {
            SwitchAccountStep switchAccountStep = new SwitchAccountStep(accountId, trigger);
            ConfigModuleStep configModuleStep = new ConfigModuleStep(false);
            PushDetailJumpStep pushDetailJumpStep = new PushDetailJumpStep(context, accountId, topic,
                    bizFrom, bizData, bizEventName, extra);
            JumpStep jumpStep = new JumpStep(context);

            StepExecutor stepExecutor = new StepExecutor();
            stepExecutor.addStep(switchAccountStep).addStep(configModuleStep)
                    .addStep(jumpStep).addStep(pushDetailJumpStep).execute();

        }, "no_switch_jump_mc_detail", false);
    }

}
