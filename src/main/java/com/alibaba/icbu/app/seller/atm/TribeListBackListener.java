package com.alibaba.icbu.app.seller.atm;

import android.view.View;

/**
 * Back button of the tribe list: closes the screen.
 */
class TribeListBackListener implements View.OnClickListener {
    private final AtmTribeActivity activity;

    TribeListBackListener(AtmTribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
