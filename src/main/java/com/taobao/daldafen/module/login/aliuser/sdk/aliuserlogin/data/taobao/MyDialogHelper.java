/*
 * Implements the login SDK's IDialogHelper with platform dialogs, toasts and snackbars. One
 * progress dialog and one alert dialog are each held in a field, so every new show first dismisses
 * the previous one. Every alert overload ends in the nine-argument alert, which builds the dialog
 * and stores it in mAlertDialog; only after that does the ten-argument overload attach a cancel
 * listener to it. Progress dialogs are created on the activity's UI thread, while alerts, toasts
 * and snackbars are built on whatever thread calls them.
 */
package com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ali.user.mobile.helper.IDialogHelper;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.google.android.material.snackbar.Snackbar;

public class MyDialogHelper implements IDialogHelper {
    private AlertDialog.Builder mAlertDialogConfirm;
    /**
     * Current progress dialog, or null once dismissed; showProgressDialog replaces it on the UI
     * thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Last alert built by the nine-argument alert; dismissAlertDialog dismisses it but leaves the
     * reference in place.
     */
    private AlertDialog mAlertDialog;

    @Override
    public void dismissAlertDialog() {
        if (this.mAlertDialog != null) {
            this.mAlertDialog.dismiss();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Only a showing dialog is dismissed and cleared; a non-null dialog that is no longer
        // showing keeps its reference until the next show replaces it.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            // dismiss can throw a RuntimeException, for example when the owning window is already
            // gone; it is swallowed, logged only in debug builds, and the field is cleared either
            // way.
            try {
                this.mProgressDialog.dismiss();
            } catch (RuntimeException e) {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                    Log.e("MyDialogHelper", "dismissProgressDialog error", e);
                }
            }
            this.mProgressDialog = null;
        }
    }

    @Override
    public void showProgressDialog(final Activity activity, String text, boolean cancel) {
        // Delegates with flag true and no cancel listener, so cancel becomes the dialog's
        // cancelable setting.
        showProgressDialog(activity, text, true, null, cancel);
    }

    @Override
    public void showProgressDialog(final Activity activity, String text, boolean flag, DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        // A null or finishing activity shows nothing, because a dialog cannot attach to a closing
        // window.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing first, in the same UI-thread runnable, keeps a single progress
                    // dialog on screen even when calls overlap.
                    MyDialogHelper.this.dismissProgressDialog();
                    // The fourth argument, true, makes the dialog indeterminate whatever flag was
                    // passed; the title is fixed and text becomes the message.
                    MyDialogHelper.this.mProgressDialog = ProgressDialog.show(activity, "Loading...", text, true, cancelable, cancelListener);
                }
            });
        }
    }

    @Override
    public void alert(Activity activity, String title, View view, String btn3Name, DialogInterface.OnClickListener btn3Callback, String btn1Name, DialogInterface.OnClickListener btn1Callback, Boolean cancel, DialogInterface.OnCancelListener cancelListener) {
        // Forwards to the ten-argument alert with an empty title and this title string as the
        // message, with outside-touch cancellation off; cancel is unboxed here, so it must be
        // non-null.
        alert(activity, "", title, btn3Name, btn3Callback, btn1Name, btn1Callback, cancel.booleanValue(), false, cancelListener);
    }

    @Override
    public void alert(Activity activity, String title, String message, String btn1Name, DialogInterface.OnClickListener btn1Callback, String btn3Name, DialogInterface.OnClickListener btn3Callback) {
        // Defaults to a dialog that is cancelable and also cancels on outside touch.
        alert(activity, title, message, btn1Name, btn1Callback, btn3Name, btn3Callback, true, true);
    }

    @Override
    public void alert(Activity activity, String title, String message, String btn1Name, DialogInterface.OnClickListener btn1Callback, String btn3Name, DialogInterface.OnClickListener btn3Callback, boolean cancel, boolean otside, DialogInterface.OnCancelListener cancelListener) {
        // This call must come first, because it creates the dialog the cancel listener is attached
        // to.
        alert(activity, title, message, btn1Name, btn1Callback, btn3Name, btn3Callback, cancel, otside);
        if (this.mAlertDialog != null) {
            this.mAlertDialog.setOnCancelListener(cancelListener);
        }
    }

    public void alert(Activity activity, String title, String message, String btn1Name, final DialogInterface.OnClickListener btn1Callback, String btn3Name, final DialogInterface.OnClickListener btn3Callback, boolean cancel, boolean otside) {
        // The earlier alert is closed before the finishing check, so a call with a finishing
        // activity still removes the old alert.
        dismissAlertDialog();
        if (activity != null && !activity.isFinishing()) {
            this.mAlertDialogConfirm = new AlertDialog.Builder(activity);
            // Both wrappers call the caller's listener with a null dialog, so callbacks must not
            // rely on that argument.
            this.mAlertDialogConfirm.setPositiveButton(btn1Name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (btn1Callback != null) {
                        btn1Callback.onClick(null, which);
                    }
                }
            });
            this.mAlertDialogConfirm.setNegativeButton(btn3Name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (btn3Callback != null) {
                        btn3Callback.onClick(null, which);
                    }
                }
            });
            this.mAlertDialogConfirm.setCancelable(cancel);
            this.mAlertDialogConfirm.setMessage(message);
            // show() builds and displays in one step; outside-touch cancelling is then set on the
            // dialog itself.
            this.mAlertDialog = this.mAlertDialogConfirm.show();
            // Outside touch cancels only when the dialog is cancelable at all: cancel true with
            // otside false allows back-key cancel but not outside-touch cancel.
            this.mAlertDialog.setCanceledOnTouchOutside(cancel && otside);
        }
    }

    @Override
    public void toast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    @Override
    public void snackBar(View rootView, String msg, int duration, String actionMessage, View.OnClickListener listener) {
        // The action label and listener attach to one action button; duration is passed straight
        // to Snackbar.make.
        Snackbar.make(rootView, msg, duration).setAction(actionMessage, listener).show();
    }
}
