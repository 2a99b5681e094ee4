/*
 * Opens the risk-report bottom sheet for one message, passing the self, target and message ids
 * straight to RiskReportBottomFragment.newInstance.
 */
package com.alibaba.hermes.im.util;

import android.content.Context;

import com.alibaba.hermes.im.fragment.RiskReportBottomFragment;
import com.alibaba.openatm.util.ImLog;

/**
 * Opens the sheet on which a user reports a chat message as risky.
 */
public class RiskReportHelper {

    private static final String TAG = "RiskReportHelper";

    public static void showRiskReportBottomFragment(Context context, String selfAliId, String targetAliId, String messageId) {
        // Any exception from creating or showing the sheet is logged and swallowed, so the caller
        // gets no sign that it failed.
        try {
            FragmentUtils.showBottomDialogFragment(context,
                    RiskReportBottomFragment.newInstance(selfAliId, targetAliId, messageId));
        } catch (Exception e) {
            ImLog.eMsg(TAG, "showRiskReportBottomFragment error=" + e.getMessage());
        }
    }
}
