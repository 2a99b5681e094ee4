/*
 * Builds a progress dialog for an activity, sets its message when there is one, and shows it
 * before returning. The resource-id overload resolves the string first, and both public overloads
 * funnel into one private builder that returns null when there is no activity.
 */
package com.taobao.daldafen.component.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoProgressDialog;

public class DialogUtil {
    static {
        ReportUtil.by(1440574599);
    }

    public static ProgressDialog initProgressDialog(Activity activity, int messageId) {
        // A null activity or a messageId of 0 or less gives a null message, so the dialog appears
        // without text; a null activity still ends in a null return.
        return initProgressDialog(activity,
                (activity != null && messageId > 0) ? activity.getString(messageId) : null);
    }

    public static ProgressDialog initProgressDialog(Activity activity, String message) {
        return initCommonProgressDialog(activity, message);
    }

    private static ProgressDialog initCommonProgressDialog(Activity activity,
                                                           String message) {
        return initCommonProgressDialog(activity, message, R.style.DaldafenThemeDialogToast);
    }

    private static ProgressDialog initCommonProgressDialog(Activity activity,
                                                           String message, int progressStyle) {
        if (activity == null) {
            return null;
        }
        // The dialog is already visible when returned, so callers are left to dismiss it.
        CoProgressDialog progressDialog = new CoProgressDialog(activity);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
        return progressDialog;
    }
}
