package com.alibaba.icbu.openatm.activity;

import android.view.View;

/**
 * The back button of an IM screen: a tap closes the screen.
 */
public class ActivityHelper implements View.OnClickListener {
    private final AtmBaseActivity activity;

    public ActivityHelper(AtmBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
