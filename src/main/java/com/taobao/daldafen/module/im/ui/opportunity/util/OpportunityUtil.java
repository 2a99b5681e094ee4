/*
 * Builds the URL of the smart-assistant detail page for a chat and opens it in a common web view.
 * navToOpportunityDetail, reached through getInstance, first arms a lifecycle callback that paints
 * the next hybrid activity's window white. It then builds the URL and navigates. The URL's params
 * value is a JSON object, built by hand from the chat target, the contact and the own user, then
 * percent-encoded. The host is chosen from the gateway runtime's envMode.
 */
package com.taobao.daldafen.module.im.ui.opportunity.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.mtop.MtopClient;
import android.alibaba.openatm.model.ImTarget;
import com.taobao.daldafen.module.im.ui.opportunity.model.OpportunityDetail;

public class OpportunityUtil {

    public static final String KEY_ARGS_OPPORTUNITY_ID = "args_opportunity_id";
    public static final String KEY_ARGS_OPPORTUNITY_NAME = "args_opportunity_name";


    /**
     * 行动类型 1-查看详情
     */
    public static final int ACTION_TYPE_VIEW_DETAIL = 1;

    /**
     * 行动类型 2-跳转客户地址管理
     */
    public static final int ACTION_TYPE_ADDRESS_REQUEST = 2;

    /**
     * 行动类型 3-选品
     */
    public static final int ACTION_TYPE_SELECT_PRODUCT = 3;

    /**
     * 行动类型 4-创建订单
     */
    public static final int ACTION_TYPE_CREATE_ORDER = 4;

    /**
     * Static, so callers can build the URL without navigating.
     */
    public static String buildOpportunityDetailUrl(ChattingFragmentV2 chattingFragment, OpportunityDetail detail) {
        ImTarget imTarget = chattingFragment.getImTarget();
        // With a detail, its contactAliId is used; without one, the chat target's id is used, so
        // detail may be null.
        String contactId = detail == null ? imTarget.getTargetAliId() : detail.contactAliId;
        // A missing target user gives an empty contact name, not an exception.
        String contactName = chattingFragment.getTargetUser() == null ? "" : chattingFragment.getTargetUser().getDisplayName();
        String ownerId = imTarget.getSelfAliId();
        String ownerName = ImEngine.withAliId(ownerId).getImContactService().getSelfUser().getDisplayName();

        StringBuilder params = new StringBuilder();
        params.append("{");
        params.append("\"appName\":\"imSmartAssistant\",");
        params.append("\"contactId\":\"").append(contactId).append("\",");
        params.append("\"contactName\":\"").append(escapeJson(contactName)).append("\",");
        params.append("\"contactOwnerId\":\"").append(ownerId).append("\",");
        params.append("\"contactOwnerName\":\"").append(escapeJson(ownerName)).append("\",");
        params.append("\"contactCid\":\"").append(imTarget.conversationId).append("\",");
        params.append("\"from\":\"ANDROID\"");
        params.append("}");

        // Uri.encode percent-encodes the JSON so it fits in one query value; for example {"a":"b"}
        // becomes %7B%22a%22%3A%22b%22%7D.
        String encodedParams = Uri.encode(params.toString());

        int env = MtopClient.getMtopRuntime().envMode;

        String domainUrl = "https://onetalk.alibaba.com/plugin/android/im-smart-assistant.htm";
        // Only an envMode of exactly 1 switches to the alternate host. Any other value keeps the
        // default.
        if (env == 1) {
            domainUrl = "https://pre-onetalk.alibaba.com/plugin/android/im-smart-assistant.htm";
        }
        return domainUrl + "?params=" + encodedParams;
    }

    /**
     * Escapes backslashes and quotes so user display names cannot break the JSON params.
     */
    private static String escapeJson(String value) {
        // Backslashes must be doubled before quotes are escaped. For a"b the result is a\"b. In
        // the other order the quote first becomes \", then its new backslash is doubled to \\",
        // which ends the JSON string early. String.valueOf turns null into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Called by navToOpportunityDetail before navigation, so the callback is registered before the
     * web page's activity is created.
     */
    private void setWhiteBackgroundForNextCreatedActivity(Fragment fragment) {
        Activity hostActivity = fragment.getActivity();
        if (hostActivity == null) {
            return;
        }

        Application app = hostActivity.getApplication();
        if (app == null) {
            return;
        }

        // One-element arrays let the anonymous callback and the timeout lambda share a changeable
        // reference and flag, since captured locals must be effectively final.
        final Application.ActivityLifecycleCallbacks[] callbackRef = new Application.ActivityLifecycleCallbacks[1];
        final boolean[] isRegistered = {false};

        callbackRef[0] = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Matches any activity whose simple class name contains HybridActivity, except the
                // host. An activity with no window is skipped and leaves the callback armed.
                if (activity.getClass().getSimpleName().contains("HybridActivity") && activity != hostActivity) {
                    if (activity.getWindow() != null) {
                        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        // The flag makes the unregister happen once, whether the page or the
                        // timeout comes first.
                        if (isRegistered[0]) {
                            app.unregisterActivityLifecycleCallbacks(callbackRef[0]);
                            isRegistered[0] = false;
                        }
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        };

        // Lifecycle callbacks and this main-looper handler both run on the main thread, so the
        // flag is read and written on one thread.
        app.registerActivityLifecycleCallbacks(callbackRef[0]);
        isRegistered[0] = true;

        // Stop waiting for the hybrid page after five seconds.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // If a hybrid activity already unregistered the callback, the flag is false and
            // nothing happens.
            if (isRegistered[0]) {
                app.unregisterActivityLifecycleCallbacks(callbackRef[0]);
                isRegistered[0] = false;
            }
        }, 5000);
    }

    @Nullable
    public void navToOpportunityDetail(ChattingFragmentV2 fragment, OpportunityDetail detail) {
        // A null or detached fragment returns before the callback is armed.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        setWhiteBackgroundForNextCreatedActivity(fragment);
        String url = buildOpportunityDetailUrl(fragment, detail);
        // The web view title comes from the viewDetails string resource.
        HybridInterface.getInstance().navToCommonWebView(fragment.getContext(), url, fragment.getString(R.string.imFusion_tp_viewDetails));
    }

    private OpportunityUtil() {
    }

    public static class SingletonHolder {
        private static final OpportunityUtil INSTANCE = new OpportunityUtil();

        private SingletonHolder() {
        }
    }

    /**
     * The holder's static initializer runs once, on first access, creating the only
     * OpportunityUtil.
     */
    public static OpportunityUtil getInstance() {
        return OpportunityUtil.SingletonHolder.INSTANCE;
    }

}
