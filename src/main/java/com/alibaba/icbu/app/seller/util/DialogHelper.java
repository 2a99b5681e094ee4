package com.alibaba.icbu.app.seller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * Toasts, progress dialogs and alerts of the seller screens, as DialogUtils of the IM screens makes them.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static void showToast(Context context, int resId) {
        DialogUtils.showToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        DialogUtils.showToast(context, text);
    }

    /**
     * Shows a progress dialog that the back key cancels, calling cancelListener when given.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    DialogInterface.OnCancelListener cancelListener) {
        return DialogUtils.showProgressDialog(context, title, message, cancelListener);
    }

    /** Shows the wait dialog with its default text; the back key cancels it, calling cancelListener. */
    public static ProgressDialog showProgressDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        return showProgressDialog(context, null, context.getString(R.string.dlg_msg_wait), cancelListener);
    }

    public static ProgressDialog showLoading(Context context, String title, String message) {
        return showProgressDialog(context, title, message, null);
    }

    /**
     * Shows an alert; a button whose text is null is left out.
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String neutralText, DialogInterface.OnClickListener neutralListener) {
        AlertDialog dialog = DialogUtils.createDialog(context, title, message, negativeText, negativeListener,
                neutralText, neutralListener, positiveText, positiveListener);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Shows a message with one button that closes it. */
    public static AlertDialog showMessage(Context context, int messageId) {
        return showDialog(context, null, context.getString(messageId), context.getString(R.string.confirm), null,
                null, null, null, null);
    }

    public static void dismiss(Dialog dialog) {
        DialogUtils.dismiss(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
