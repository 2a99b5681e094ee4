package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

/**
 * The online row of AtmSetActivity: sets the IM status to "online".
 */
class OnlineStateClickListener implements View.OnClickListener {
    private final AtmSetActivity activity;

    OnlineStateClickListener(AtmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StateClickSupport.choose(activity, "online");
    }
}
