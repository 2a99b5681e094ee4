package com.alibaba.icbu.app.seller.atm;

import android.view.View;

/**
 * Back of ImagePreViewerActivity: closes the screen with result code 1, as the back key does, so
 * the picture is dropped.
 */
class PreviewBackListener implements View.OnClickListener {
    private final ImagePreViewerActivity activity;

    PreviewBackListener(ImagePreViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(1);
        activity.finish();
    }
}
