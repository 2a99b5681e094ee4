package com.alibaba.icbu.openatm.activity;

import android.view.View;

/**
 * The title back button of ImagePreviewActivity acts as the back key.
 */
class TitleBackListener implements View.OnClickListener {
    private final ImagePreviewActivity activity;

    TitleBackListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
