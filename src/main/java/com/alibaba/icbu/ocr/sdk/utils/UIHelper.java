package com.alibaba.icbu.ocr.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialogs of the card camera, shown the way the seller app shows them.
 */
public class UIHelper {

    private UIHelper() {
    }

    /**
     * Shows a spinner dialog that back press does not close.
     */
    public static ProgressDialog showProDialogWithoutCancelable(Context context, String title, String message) {
        return com.alibaba.icbu.app.seller.util.UIHelper.showProDialog(context, title, message);
    }

    /**
     * Closes the dialog when it is showing; null is ignored.
     */
    public static void closeProgress(ProgressDialog dialog) {
        com.alibaba.icbu.app.seller.util.UIHelper.closeProgress(dialog);
    }
}
