package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.taobao.qui.component.CoProgressDialog;

/**
 * The app's API plugin of plugin pages: besides its own calls it runs the protocol events a page
 * sends through "caller", and shows the page's loading and notice dialogs.
 */
public abstract class QNApi extends ApiPlugin {

    /** Runs work on the main thread. */
    protected final Handler hanlder = new Handler(Looper.getMainLooper());
    protected CoProgressDialog progressDialog;
    private Dialog mNoticeDialog;

    public abstract void caller(String arg, CallbackContext callbackContext);

    /**
     * Shows the text as a notice over the page and hides it after the given time (ms).
     */
    protected void showDialog(String text, long duration) {
        if (mContext == null) {
            return;
        }
        final Dialog dialog = new AlertDialog.Builder(mContext).setMessage(text).create();
        mNoticeDialog = dialog;
        dialog.show();
        hanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNoticeDialog == dialog) {
                    hideDialog();
                }
            }
        }, duration);
    }

    protected void hideDialog() {
        Dialog dialog = mNoticeDialog;
        mNoticeDialog = null;
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the page may already be gone
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
        hanlder.removeCallbacksAndMessages(null);
    }
}
