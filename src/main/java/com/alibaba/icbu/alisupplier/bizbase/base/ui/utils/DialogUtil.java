/*
 * Creates and shows a CoProgressDialog for an activity and returns it as a ProgressDialog. It
 * returns null when the activity is null or finishing.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.CoProgressDialog;

public class DialogUtil {
    private static ProgressDialog initCommonProgressDialog(Activity activity, String str) {
        return initCommonProgressDialog(activity, str, R.style.DaldafenThemeDialogToast);
    }

    @Nullable
    public static ProgressDialog initProgressDialog(Activity activity, int resId) {
        if (activity == null) {
            return null;
        }
        // A resource id of zero or less means no message, and the dialog keeps its default text.
        return initProgressDialog(activity, resId > 0 ? activity.getString(resId) : null);
    }

    private static ProgressDialog initCommonProgressDialog(Activity activity, String str, int theme) {
        // No dialog is shown on a finishing activity. Callers get null and must check for it.
        if (activity != null && !activity.isFinishing()) {
            CoProgressDialog coProgressDialog = new CoProgressDialog(activity);
            if (str != null) {
                coProgressDialog.setMessage(str);
            }
            // The dialog is already showing when it is returned, so callers only need to dismiss
            // it.
            coProgressDialog.show();
            return coProgressDialog;
        }
        return null;
    }

    public static ProgressDialog initProgressDialog(Activity activity, String str) {
        return initCommonProgressDialog(activity, str);
    }
}
