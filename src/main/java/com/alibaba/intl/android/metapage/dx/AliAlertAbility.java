/*
 * Builds a system alert dialog from string fields of the ability data and shows it. It then
 * reports at once that the ability finished, and the button choice comes later through the
 * callback. Missing data, a missing runtime context, or a context that is not a running activity
 * gives an error result, and no dialog is shown.
 */
package com.alibaba.intl.android.metapage.dx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * Shows an alert with the "title" and "content" of the ability data. The "confirmText" button
 * calls back "success"; the "cancelText" button (shown only when given) calls back "failure".
 * It needs a live activity.
 */
public class AliAlertAbility extends AKBaseAbility {

    public static final long ALIALERT = 1163832776957376822L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, final AKIAbilityCallback callback) {
        if (data == null || context == null) {
            return new AKAbilityFinishedErrorResult();
        }
        Context ctx = context.getContext();
        // A dialog needs an activity window, and showing one on a finishing or destroyed activity
        // can fail.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed()) {
            return new AKAbilityFinishedErrorResult();
        }
        String title = data.getString("title");
        String content = data.getString("content");
        String confirmText = data.getString("confirmText");
        String cancelText = data.getString("cancelText");

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        // An empty or absent confirmText falls back to the platform's OK label, so the dialog
        // always has a button.
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? ctx.getString(android.R.string.ok) : confirmText,
                (dialog, which) -> {
                    if (callback != null) {
                        // Both buttons send an empty JSON object, so only the callback name tells
                        // them apart; with a null callback the buttons still close the dialog.
                        callback.callback("success", new AKAbilityFinishedResult(new JSONObject()));
                    }
                });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                if (callback != null) {
                    callback.callback("failure", new AKAbilityFinishedResult(new JSONObject()));
                }
            });
        }
        builder.show();
        // This is returned as soon as the dialog is shown, before any button is pressed.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliAlertAbility build(Object o) {
            return new AliAlertAbility();
        }
    }
}
