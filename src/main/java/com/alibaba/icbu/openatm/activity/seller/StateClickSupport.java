package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.AtmContext;

/**
 * Shared by the three status rows of AtmSetActivity: keeps the chosen status and moves the check
 * mark to its row.
 */
final class StateClickSupport {
    private StateClickSupport() {
    }

    static void choose(AtmSetActivity activity, String status) {
        AtmContext.getInstance().setStatus(status);
        activity.onlineCheckedMark.setVisibility("online".equals(status) ? View.VISIBLE : View.INVISIBLE);
        activity.hideCheckedMark.setVisibility("stealth".equals(status) ? View.VISIBLE : View.INVISIBLE);
        activity.offlineCheckedMark.setVisibility("logout".equals(status) ? View.VISIBLE : View.INVISIBLE);
    }
}
