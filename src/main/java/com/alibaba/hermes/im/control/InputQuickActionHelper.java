/*
 * Builds the quick-action entries shown for the chat input, plus a rate-buyer entry that comes
 * with a guide bubble shown once. The builder methods fill a ChatRecommendAction's type, name,
 * icon and action. getRateBuyerAction returns an entry only outside the buyer app, for a non-tribe
 * conversation created under three days ago. When it does, it schedules
 * checkNeedShowRateBuyerGuide two seconds later on the main thread. That check finds the button by
 * its tag in the recycler view and pops a bubble above it. The bubble shows once per self account,
 * tracked by a shared-preferences flag, and closes itself after five seconds.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.im.sdk.pojo.ChatRecommendAction;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

public class InputQuickActionHelper {
    /**
     * Used both as the entry's actionId and as the view tag searched for when placing the guide
     * bubble.
     */
    private static final String RATE_BUYER_ACTION_ID = "10003";
    /**
     * Prefix of the shown-once flag; the self account id is appended so each account gets its own
     * flag.
     */
    private static final String SP_KEY_RATE_BUYER_TIPS = "sp_key_show_rate_buyer_tips";

    @NonNull
    public static ChatRecommendAction buildAIPolishActionItem(Context context) {
        ChatRecommendAction chatRecommendAction = new ChatRecommendAction();
        chatRecommendAction.type = "AIPolish";
        chatRecommendAction.name = context.getString(R.string.asc_merchant_ai_assistant);
        chatRecommendAction.iconResId = R.drawable.ic_ai;
        chatRecommendAction.action = "AI Polish";
        return chatRecommendAction;
    }

    @NonNull
    public static ChatRecommendAction buildAIReceptionActionItem(Context context) {
        ChatRecommendAction chatRecommendAction = new ChatRecommendAction();
        chatRecommendAction.type = "AIReception";
        chatRecommendAction.name = context.getString(R.string.asc_merchant_assistant_reception);
        chatRecommendAction.iconResId = R.drawable.ic_ai;
        chatRecommendAction.action = "AI Reception";
        return chatRecommendAction;
    }

    @NonNull
    public static ChatRecommendAction buildEmailVerifyActionItem() {
        ChatRecommendAction chatRecommendAction = new ChatRecommendAction();
        chatRecommendAction.type = "email_verify";
        chatRecommendAction.action = "click";
        return chatRecommendAction;
    }

    @NonNull
    public static ChatRecommendAction buildGgsCopilotDraftSummaryActionItem(@NonNull Context context) {
        ChatRecommendAction chatRecommendAction = new ChatRecommendAction();
        chatRecommendAction.type = "GgsCopilot";
        chatRecommendAction.name = context.getString(R.string.messenger_copilot_entry_tip);
        chatRecommendAction.iconResId = 0;
        chatRecommendAction.action = context.getString(R.string.messenger_copilot_entry_tip);
        return chatRecommendAction;
    }

    /**
     * 检查是否需要显示给买家评分的引导气泡
     */
    private static void checkNeedShowRateBuyerGuide(@NonNull InputPluginViewHost inputPluginViewHost,
                                                    Context context,
                                                    RecyclerViewExtended recyclerViewExtended) {
        if (context == null) {
            return;
        }
        // 检查是否有dialog fragment
        if (isContextHasDialogFragment(context)) {
            return;
        }
        // If the button is not in the list at this moment, the method returns before the flag is
        // written, leaving the bubble for a later call.
        View rateBuyerButton = recyclerViewExtended.findViewWithTag(RATE_BUYER_ACTION_ID);
        if (rateBuyerButton == null) {
            return;
        }
        String shared_preferences_key = SP_KEY_RATE_BUYER_TIPS + "_" + inputPluginViewHost.getSelfAliId();
        if (AppCacheSharedPreferences.getCacheBoolean(context, shared_preferences_key, false)) {
            return;
        }
        // The flag is written before showing, so a show that throws still counts as shown and is
        // never retried.
        AppCacheSharedPreferences.putCacheBoolean(context, shared_preferences_key, true);
        int[] location = new int[2];
        View view = LayoutInflater.from(context).inflate(R.layout.view_input_quick_action_rate_buyer_tips, null);
        // Measuring with UNSPECIFIED gives the inflated bubble its natural size, which is needed
        // for the window size and offsets.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        final PopupWindow popupWindow = new BasePopupWindow(view, popupWidth, popupHeight);
        popupWindow.setOutsideTouchable(true);
        int viewWidth = rateBuyerButton.getMeasuredWidth();
        int viewHeight = rateBuyerButton.getMeasuredHeight();
        // xOff centres the bubble over the button, and yOff lifts it by the button's and the
        // bubble's heights so it sits above. For example, a 200 px bubble over an 80 px button
        // gives xOff = -60.
        int xOff = -(popupWidth - viewWidth) / 2;
        int yOff = -viewHeight - popupHeight;
        rateBuyerButton.getLocationOnScreen(location);
        // 限制气泡水平位置，保持在屏幕左右边距之内
        int minLeft = ScreenUtils.dp2px(20f);
        // Clamps to a 20 dp margin. At 3x density the margin is 60 px: a button at x 20 gives
        // finalX -40, so xOff becomes 40. On a 1080 px screen, a button at x 1000 would push the
        // bubble's right edge to 1140, so xOff becomes 1080-200-60-1000 = -180.
        int finalX = location[0] + xOff;
        if (finalX < minLeft) {
            xOff = minLeft - location[0];
        } else if (finalX + popupWidth > ScreenUtils.getScreenWidth() - minLeft) {
            xOff = ScreenUtils.getScreenWidth() - popupWidth - minLeft - location[0];
        }
        // A failure to show is swallowed; the arrow and dismiss steps still run.
        try {
            popupWindow.showAsDropDown(rateBuyerButton, xOff, yOff, Gravity.BOTTOM);
        } catch (Exception ignored) {
        }
        View arrowView = view.findViewById(R.id.id_view_arrow_popup);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        // Puts the arrow under the button's centre relative to the bubble's left edge: with xOff
        // -60 and an 80 px button, the margin is 60+40 = 100.
        int arrowLeftLeft = -xOff + viewWidth / 2;
        layoutParams.setMarginStart(arrowLeftLeft);
        // 5秒后自动消失
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
        }, 5 * 1000);
    }

    /**
     * 获取给买家评分的入口按钮
     *
     * @return 入口按钮实体或空
     */
    @Nullable
    public static ChatRecommendAction getRateBuyerAction(@NonNull InputPluginViewHost inputPluginViewHost,
                                                         @NonNull Context context,
                                                         RecyclerViewExtended recyclerViewExtended) {
        // Returns null for the buyer app, for an empty or tribe conversation id, and for an
        // unknown conversation.
        if (ImUtils.buyerApp()) {
            return null;
        }
        String conversationId = inputPluginViewHost.getConversationId();
        if (TextUtils.isEmpty(conversationId) || ImUtils.isTribe(conversationId)) {
            return null;
        }
        ChatRecommendAction chatRecommendAction = null;
        ImConversation imConversation = ImEngine.withAliId(inputPluginViewHost.getSelfAliId())
                .getImConversationService()
                .findConversation(conversationId);
        if (imConversation == null) {
            return null;
        }
        // Conversation age in ms. It must be positive, which excludes a creation time in the
        // future, and under 259,200,000 ms (three days); that limit still fits in an int.
        long conCreateTime = System.currentTimeMillis() - imConversation.getCreateTime();
        ImLog.dd("QuickActionView", () -> "getCreateTime=" + imConversation.getCreateTime() + ",current=" + System.currentTimeMillis());
        // 会话创建在3天内时显示
        if (conCreateTime > 0 && conCreateTime < 3 * 24 * 3600 * 1000) {
            chatRecommendAction = new ChatRecommendAction();
            chatRecommendAction.type = "schema";
            chatRecommendAction.name = context.getString(R.string.asc_im_recommend_rate_buyer_name);
            chatRecommendAction.actionId = RATE_BUYER_ACTION_ID;
            chatRecommendAction.action = "enalibaba://rate_buyer_page?selfAliId=" + inputPluginViewHost.getSelfAliId() + "&targetAliId=" + inputPluginViewHost.getTargetAliId();
            // The guide check runs two seconds after this entry is returned; if the button is not
            // found then, no bubble shows this time.
            new Handler(Looper.getMainLooper()).postDelayed(() -> checkNeedShowRateBuyerGuide(inputPluginViewHost, context, recyclerViewExtended), 2000);
        }
        return chatRecommendAction;
    }

    /**
     * Only FragmentActivity contexts are inspected, and only the top-level fragments of the
     * support manager; any other context returns false.
     */
    private static boolean isContextHasDialogFragment(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof DialogFragment) {
                    return true;
                }
            }
        }
        return false;
    }
}
