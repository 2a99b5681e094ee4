package com.alibaba.icbu.openatm.activity;

import android.view.View;

/**
 * The right icon of ImagePreviewActivity opens or closes its menu.
 */
class RightButtonListener implements View.OnClickListener {
    private final ImagePreviewActivity activity;

    RightButtonListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMenu();
    }
}
