package com.alibaba.icbu.openatm.activity;

import android.view.View;

/**
 * Back of ImageConfirmActivity: closes the screen with result code 2, as the back key does.
 */
class BackClickListener implements View.OnClickListener {
    private final ImageConfirmActivity activity;

    BackClickListener(ImageConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(2);
        activity.finish();
    }
}
