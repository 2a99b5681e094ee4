package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Tap on the user's own head image: opens the user's own profile.
 */
class HeadClickListener implements View.OnClickListener {
    private final Activity activity;

    HeadClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AtmProfileSelfActivity.class));
    }
}
