/*
 * Builds an AlertDialog in the constructor and keeps it until show() is called. One constructor
 * makes a fixed-title error dialog with a single dismiss button. The other makes a dialog whose
 * confirm button reports to an IAlterResultListener. Both go through the shared builder helper,
 * which leaves out any empty title, message or cancel text.
 */
package com.taobao.lifeservice.home2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class GetHomeDialog {
    /**
     * Null when createDialog returned early; show() allows for this, and getDialog() returns the
     * null to callers.
     */
    private AlertDialog mDialog;

    public GetHomeDialog(Activity activity, String errorTips) {
        createConfigErrorDialog(activity, errorTips);
    }

    public GetHomeDialog(Activity activity, final IAlterResultListener listener, String title, String message, String cancel, String confirm) {
        createDialog(activity, listener, title, message, cancel, confirm);
    }


    private void createConfigErrorDialog(Activity activity, String errorTips) {
        mDialog = createAlertDialogBuilder("配置错误", errorTips, "确定", activity).create();
    }

    private void createDialog(Activity activity, final IAlterResultListener listener, String title, String message, String cancel, String confirm) {
        // Without an activity or a message no dialog is built, so a later show() does nothing.
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        mDialog = createAlertDialogBuilder(title, message, cancel, activity)
                .setPositiveButton(TextUtils.isEmpty(confirm) ? "确定" : confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the confirm button reaches the listener, and always with true; the
                        // cancel button, back press and outside touch just close the dialog.
                        listener.onResult(true);
                    }
                }).create();
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }

    }


    private static AlertDialog.Builder createAlertDialogBuilder(String title, String content, String cancel, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            alertDialogBuilder.setMessage(content);
        }
        alertDialogBuilder.setCancelable(true);
        // With a null click listener the negative button only dismisses the dialog.
        if (!TextUtils.isEmpty(cancel)) {
            alertDialogBuilder.setNegativeButton(cancel, null);
        }
        return alertDialogBuilder;
    }

    public AlertDialog getDialog() {
        return mDialog;
    }
}
