package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.view.View;

/**
 * Back button of a screen shown as a tab: closes the tab host that holds it (or the screen when
 * it stands alone).
 */
class TabBackClickListener implements View.OnClickListener {
    private final Activity activity;

    TabBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity host = activity.getParent();
        (host != null ? host : activity).finish();
    }
}
