package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.framework.IOnNetworkChanged;

/**
 * Network changes for the conversation list: the network warning shows while the device is off
 * line.
 */
class NetworkChangedListener implements IOnNetworkChanged {
    private final AtmConversationActivity activity;

    NetworkChangedListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        Activity page = AtmConversationActivity.pageOf(activity);
        View warning = page.findViewById(IdRes.net_warn);
        if (warning != null) {
            warning.setVisibility(connected ? View.GONE : View.VISIBLE);
        }
    }
}
