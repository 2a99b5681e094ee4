package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

/**
 * The offline row of AtmSetActivity: sets the IM status to "logout".
 */
class OfflineStateClickListener implements View.OnClickListener {
    private final AtmSetActivity activity;

    OfflineStateClickListener(AtmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StateClickSupport.choose(activity, "logout");
    }
}
