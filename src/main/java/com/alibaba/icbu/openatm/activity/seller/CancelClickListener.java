package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.common.ui.Closer;

/**
 * The cancel button of AtmLoginActivity leaves the IM screens, as back does.
 */
class CancelClickListener implements View.OnClickListener {
    private final AtmLoginActivity activity;

    CancelClickListener(AtmLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Closer.close(activity);
    }
}
