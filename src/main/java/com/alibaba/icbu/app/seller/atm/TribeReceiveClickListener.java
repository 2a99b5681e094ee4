package com.alibaba.icbu.app.seller.atm;

import android.view.View;

/**
 * Tap on the receive-state row of the tribe profile: shows the receive choices with the current
 * one marked (0 silent receive, 1 receive, 2 block).
 */
class TribeReceiveClickListener implements View.OnClickListener {
    private final AtmTribeProfileActivity activity;

    TribeReceiveClickListener(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int selection = activity.tribe.getRecvFlag() == 0 ? 2 : (activity.tribe.isValid() ? 1 : 0);
        activity.popupMenu.setSelection(selection);
        activity.popupMenu.show(activity, true);
    }
}
