package com.alibaba.hermes.im.util;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

/**
 * Small helpers for the chat screens: the loading dialog of the program's activities, the soft
 * keyboard, dialogs that may outlive their activity, the action bar's height, and one-time guides.
 */
public class UiUtils {

    private static final String GUIDE_PREFERENCES = "hermes_chat_guides";
    private static final String KEY_CHAT_MOON_TIP_SHOWN = "chat_moon_tip_shown";

    private UiUtils() {
    }

    /**
     * Shows the activity's loading dialog (not cancelable); does nothing for other contexts.
     */
    public static void showDialogLoading(@Nullable Context context) {
        if (context instanceof ParentBaseActivity && !((Activity) context).isFinishing()) {
            ((ParentBaseActivity) context).showDialogLoading(false);
        }
    }

    public static void dismissDialogLoading(@Nullable Context context) {
        if (context instanceof ParentBaseActivity) {
            ((ParentBaseActivity) context).dismissDialogLoading();
        }
    }

    /**
     * Like {@link #showDialogLoading}, for a context that may wrap the activity; shows the "working"
     * dialog.
     */
    public static void showDialogWorkingCompat(@Nullable Context context) {
        Activity activity = findActivity(context);
        if (activity instanceof ParentBaseActivity && !activity.isFinishing()) {
            ((ParentBaseActivity) activity).showDialogWorking(null, false);
        }
    }

    /**
     * Like {@link #dismissDialogLoading}, for a context that may wrap the activity.
     */
    public static void dismissDialogLoadingCompat(@Nullable Context context) {
        Activity activity = findActivity(context);
        if (activity instanceof ParentBaseActivity) {
            ((ParentBaseActivity) activity).dismissDialogLoading();
        }
    }

    /**
     * Dismisses the dialog when it shows and its activity is still alive; never throws.
     */
    public static void dismissDialogSafety(@Nullable Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard of the activity when it shows.
     */
    public static void hideKeyboardIfNeed(@Nullable Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The theme's action bar height in pixels; 0 when the theme gives none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Once per install: tells the user that it is night where the contact is (the moon in the
     * chat's title), so a reply may come later.
     */
    public static void showChatMoonTipGuideIfNeeded(@Nullable Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(GUIDE_PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_CHAT_MOON_TIP_SHOWN, false)) {
            return;
        }
        preferences.edit().putBoolean(KEY_CHAT_MOON_TIP_SHOWN, true).apply();
        ToastUtil.showToastMessage(activity, R.string.chat_moon_tip_guide);
    }
}
