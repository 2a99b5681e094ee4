package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

/**
 * The stealth (hidden) row of AtmSetActivity: sets the IM status to "stealth".
 */
class HideStateClickListener implements View.OnClickListener {
    private final AtmSetActivity activity;

    HideStateClickListener(AtmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StateClickSupport.choose(activity, "stealth");
    }
}
