package com.alibaba.icbu.app.seller.atm;

import android.view.View;

/**
 * Back of AtmProfileSelfActivity when it is open as a tab: moves the task to the background.
 */
class ProfileTabBackListener implements View.OnClickListener {
    private final AtmProfileSelfActivity activity;

    ProfileTabBackListener(AtmProfileSelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moveTaskToBack(true);
    }
}
