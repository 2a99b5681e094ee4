package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.view.View;

/**
 * Remove button of ImageViewerActivity: closes the viewer with RESULT_OK, which tells the screen
 * that opened it to remove the image.
 */
class RemoveClickListener implements View.OnClickListener {
    private final ImageViewerActivity activity;

    RemoveClickListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
