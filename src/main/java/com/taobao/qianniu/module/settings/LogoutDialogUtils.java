/*
 * Shows one shared progress dialog during logout over the top visible MainActivity and dismisses
 * it later. The dialog is kept in a static field between the two calls.
 */
package com.taobao.qianniu.module.settings;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.activity.MainActivity;

/**
 * 注销统一弹框
 */
public class LogoutDialogUtils {
    /**
     * Holds at most one dialog, shared by all callers.
     */
    public static ProgressDialog progressDialog;

    public static void dismissLogoutDialog() {
        if (progressDialog != null) {
            // A dialog that is not showing stays referenced until the next show replaces it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public static void showLogoutDialog(int resId) {
        Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
        // If any other activity is on top, no dialog is shown.
        if (!(activity instanceof MainActivity)) {
            return;
        }

        // Closes a still-showing earlier dialog before making a new one.
        dismissLogoutDialog();

        progressDialog = DialogUtil.initProgressDialog(activity, resId);
        if (progressDialog != null) {
            // A finishing activity leaves the new dialog stored but not shown.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

        }
    }
}
