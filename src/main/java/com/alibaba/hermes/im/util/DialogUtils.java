/*
 * Dismisses a dialog, doing nothing for null and swallowing any exception from dismiss, which is
 * logged only in debug builds.
 */
package com.alibaba.hermes.im.util;

import android.app.Dialog;

import com.alibaba.openatm.util.ImLog;

public class DialogUtils {
    public static void safeDismiss(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                if(ImLog.debug()) {
                    ImLog.e("DialogUtils", "safeDismiss error=" + e.getMessage());
                }
            }
        }
    }
}
