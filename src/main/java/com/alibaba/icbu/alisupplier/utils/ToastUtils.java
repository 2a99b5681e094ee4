package com.alibaba.icbu.alisupplier.utils;

import android.app.Activity;
import android.content.Context;

import com.taobao.qui.component.CoToast;

/**
 * Wraps CoToast so that each call first passes validate, which drops the toast for a null context
 * or a finishing Activity. The "InCenter" variants call the same CoToast text methods as showLong
 * and showShort.
 */
public final class ToastUtils {

    public static void showNoNetwork(Context context) {
        if (!validate(context)) {
            return;
        }
        CoToast.showNoNetwork(context);
    }

    public static void showInCenterLong(Context context, String text) {
        if (!validate(context)) {
            return;
        }
        CoToast.showLong(context, text);
    }

    public static void showInCenterShort(Context context, String text) {

        if (!validate(context)) {
            return;
        }
        CoToast.showShort(context, text);
    }

    public static void showLong(Context context, int resId, Object... formatArgs) {

        if (!validate(context)) {
            return;
        }
        // The string is formatted here only when arguments are given. With no arguments,
        // getString(resId) shows the resource as written, so literal format characters are not
        // treated as placeholders.
        CoToast.showLong(context, formatArgs == null || formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs));
    }
    public static void showShort(Context context, int resId, Object... formatArgs) {
        if (!validate(context)) {
            return;
        }
        // Unlike showLong, this passes resId and the arguments straight to CoToast, which does the
        // lookup and formatting.
        CoToast.showShort(context, resId, formatArgs);
    }

    public static void showLong(Context context, String text) {
        if (!validate(context)) {
            return;
        }
        CoToast.showLong(context, text);
    }

    public static void showShort(Context context, String text) {
        if (!validate(context)) {
            return;
        }
        CoToast.showShort(context, text);
    }

    /**
     * Any non-null context passes unless it is an Activity that is finishing, so an Application or
     * Service context is always accepted.
     */
    private static boolean validate(Context context) {
        if (context == null) {
            return false;
        }
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
}
