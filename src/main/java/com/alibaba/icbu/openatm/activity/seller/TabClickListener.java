package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

/**
 * Tap on a tab button of the IM tab host: shows that tab.
 */
class TabClickListener implements View.OnClickListener {
    private final AtmMainActivity activity;
    private final int index;

    TabClickListener(AtmMainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.tabHost.setCurrentTab(index);
    }
}
