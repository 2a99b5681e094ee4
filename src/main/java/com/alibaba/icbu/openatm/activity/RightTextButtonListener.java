package com.alibaba.icbu.openatm.activity;

import android.view.View;

/**
 * The right text button of ImagePreviewActivity hands the tap to its image builder.
 */
class RightTextButtonListener implements View.OnClickListener {
    private final ImagePreviewActivity activity;

    RightTextButtonListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageBuilderCallback callback = ImageBuilderCallback.of(activity);
        if (callback != null && callback.builder != null) {
            callback.builder.onRightTextButton();
        }
    }
}
