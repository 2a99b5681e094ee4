/*
 * Helpers for the seller IM screens. They cover a network-plus-IM-login check with optional
 * toasts, a guard that stops chat plugins when the acting account is not the foreground one, a
 * trade-detail jump, quick-phrase tracking, A/B flags copied from remote Orange config into
 * private shared preferences, and picture URL lookup for messages. The A/B methods work as a pair:
 * the update methods write one boolean per key into a single preferences file, and
 * getInquiryListABTest later reads the inquiry-list key back. Its answer therefore reflects the
 * config only as of the last update call.
 */
package com.taobao.daldafen.module.im.utils;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class CommonHelper {
    private static final String TAG = "CommonHelper";
    /** Orange group of the IM A/B tests; a key set to "on" puts this device in the test group. */
    private static final String AB_TEST_CONFIG_GROUP = "im_ab_test";
    /**
     * Preferences file holding the copied flags. It shares its name with the config group but is a
     * separate store.
     */
    private static final String AB_TEST_PREFS = "im_ab_test";
    private static final String AB_KEY_CONVERSATION = "conversation";
    private static final String AB_KEY_IM_LOGIN = "im_login";
    private static final String AB_KEY_INQUIRY_LIST = "inquiry_list";

    /**
     * 判断网络是否正常可用 & IM状态是否正常
     *
     * @param showToast true:提示 false:不提示
     * @return true：正常 false：异常
     */
    public static boolean checkNetworkAndPaasStatus(boolean showToast, String userId) {
        // Starts true and is cleared by whichever check fails.
        boolean isNormal = true;
        //判断网络连接是否正常
        if (!NetworkUtil.isNetworkConnected(AppContext.getInstance().getContext())) {
            if (showToast) {
                // 网络不正常
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.network_is_invalid);
            }
            isNormal = false;

        } else {
            // 判断IM在线状态
            //当前登录账号
            if(null == userId) {
                // A null userId falls back to the foreground account's long nick. An empty string
                // is passed on unchanged.
                userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
            }
            // The long id is turned into a login id and then into the account's aliId, which picks
            // the IM engine whose login state is checked.
            String loginID = ImUtils.getLoginIdByLongId(userId);
            //自己阿里ID
            String uid = ImIdHelper.getInstance().aliIdBySelfLoginId(loginID);
            boolean isLogin = ImEngine.withAliId(uid).getLoginService().isLogin();
            if (!isLogin) {
                isNormal = false;
                if (showToast) {
                    // IM 离线
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.ww_is_offline);
                }
            }
        }

        return isNormal;
    }

    /**
     * The same check as checkNetworkAndPaasStatus: network available and the account's IM signed
     * in, with a toast for whichever fails when showToast is set.
     */
    public static boolean checkNetworkAndWWOnlineStatus(boolean showToast, String accountId) {
        return checkNetworkAndPaasStatus(showToast, accountId);
    }

    /**
     * Returns true when the caller must stop. That happens when the aliId is unsupported, or when
     * it differs from the foreground account and the "weex_to_h5_switch" config does not set abKey
     * to "off". Each stopping case shows a toast and sends a monitor event tagged with abKey.
     * Example: for a background account whose config value for abKey is "off", the method returns
     * false with no toast. Any other value, or no config at all, returns true.
     */
    public static boolean checkShouldInterruptIfNotForeAccount(Context context, String currentUserAId, String abKey) {
        // 先检查当前aliId是否可用
        if (ImUtils.isUnSupportAliId(currentUserAId)) {
            // 提示登录状态异常
            ToastUtil.showToastMessage(context, R.string.aliyw_common_login_state_error_and_confirm_is_dropped);
            ImUtils.monitorUT("ChatPlugInterruptCurrentError", new TrackMap("abKey", abKey).addMap("selfAliId", currentUserAId));
            return true;
        }
        // A null foreground id never matches, so control falls through to the config check.
        String currentForeAId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (currentForeAId != null && currentForeAId.equals(currentUserAId)) {
            //当前账号就是前台账号，无需拦截
            return false;
        }
        Map<String, String> configs =  OrangeConfig.getInstance().getConfigs("weex_to_h5_switch");
        if (configs != null && "off".equals(configs.get(abKey))) {
            return false;
        }
        //当前账号和前台账号不一致，提示切换到前台使用
        ToastUtil.showToastMessage(context, R.string.im_chat_plugin_switch_to_foreground_use);
        ImUtils.monitorUT("ChatPlugInterruptNotForeAccount", new TrackMap("abKey", abKey).
                addMap("selfAliId", currentUserAId).addMap("foreAliId", currentForeAId));
        return true;
    }

    /**
     * 跳转交易详情页
     * @param context Activity
     */
    public static void jumpTradeDetail(Context context, String selfAliId, String orderId) {
        try {
            // The id is replaced when it is empty or holds any non-digit. For example, "a123"
            // becomes the current account's aliId, while "123" is kept.
            if(TextUtils.isEmpty(selfAliId) || !TextUtils.isDigitsOnly(selfAliId)) {
                selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
            String url = "https://trade.example/app/rax-app/trade-seller/pages/trade-detail?orderId=" + orderId + "&selfAliId=" + selfAliId;
            // A context that is not an Activity fails this cast and lands in the catch like any
            // routing error. There it is reported to monitoring together with both ids.
            ContainerRouter.getsInstance().router((Activity) context, url);
            if (ImLog.debug()) {
                ImLog.d(TAG, "jumpTradeDetail url=" + url);
            }
        } catch (Exception ex) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "jumpTradeDetail err=" + ex.getMessage());
            }
            ImUtils.monitorUT("JumpTradeDetailErrMonitor", new TrackMap("error", ex.getMessage())
            .addMap("selfAliId", selfAliId).addMap("orderId", orderId));
        }
    }

    /**
     * 快捷语是否use Icbu
     */
    public static boolean quickPhraseUseIcbu() {
        return true;
    }

    /**
     * 追踪快捷语的使用情况
     */
    public static void trackQuickPhrase(@NonNull TrackMap trackMap) {
        // quickPhraseUseIcbu is fixed at true, so every quick-phrase event records
        // quickPhraseUseIcbu=true.
        MonitorTrackInterface.getInstance().sendCustomEvent("quickphrase", trackMap.addMap("quickPhraseUseIcbu", quickPhraseUseIcbu()));
    }

    /**
     * Takes the conversation list test flags of the config into this device's settings.
     */
    public static void updateConvABTest(Activity activity) {
        // The conversation and inquiry-list flags are refreshed together. The inquiry-list flag is
        // the one getInquiryListABTest reads.
        saveABTest(activity, AB_KEY_CONVERSATION);
        saveABTest(activity, AB_KEY_INQUIRY_LIST);
    }

    /**
     * Takes the IM login test flag of the config into this device's settings.
     */
    public static void updateIMLoginABTest(Activity activity) {
        saveABTest(activity, AB_KEY_IM_LOGIN);
    }

    /**
     * Whether the inquiry list opens as an H5 page (the test group), as last taken from the config.
     */
    public static boolean getInquiryListABTest(Activity activity) {
        // With no activity there is no preferences access, so the default is the control group.
        if (activity == null) {
            return false;
        }
        // Reads false until saveABTest has run for this key.
        return activity.getSharedPreferences(AB_TEST_PREFS, Context.MODE_PRIVATE).getBoolean(AB_KEY_INQUIRY_LIST, false);
    }

    private static void saveABTest(Activity activity, String key) {
        // A null activity leaves the stored flag untouched.
        if (activity == null) {
            return;
        }
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(AB_TEST_CONFIG_GROUP);
        // A missing config group, a missing key, or any value other than exactly "on" counts as
        // not in the test. In that case false overwrites an earlier true.
        boolean inTest = configs != null && "on".equals(configs.get(key));
        // apply writes to disk asynchronously, but the in-memory preferences already hold the
        // value for an immediate read.
        activity.getSharedPreferences(AB_TEST_PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, inTest).apply();
    }

    /**
     * The url of a picture (sub type 1) or gif (sub type 4) message; null for other messages.
     */
    public static String getPicMsgUrl(YWMessage message) {
        if (message == null || (message.getSubType() != 1 && message.getSubType() != 4)) {
            return null;
        }
        return message.getContent();
    }
}
