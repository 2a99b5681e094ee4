package com.alibaba.icbu.app.seller.util;

import android.app.Activity;
import android.view.View;

/**
 * Finishes the given activity when the back button is clicked.
 */
@SuppressWarnings("unused")
public class BackButtonOnClickListener implements View.OnClickListener {

    private Activity currentActivity;

    public BackButtonOnClickListener(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onClick(View v) {
        // Finishes the activity passed to the constructor, whichever view was clicked. The
        // reference to that activity is held for the listener's lifetime.
        currentActivity.finish();
    }

}
