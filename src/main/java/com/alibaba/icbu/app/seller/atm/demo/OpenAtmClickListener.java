package com.alibaba.icbu.app.seller.atm.demo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.atm.AtmMain;

/**
 * The button of the AtmTest demo screen opens the IM friend list.
 */
class OpenAtmClickListener implements View.OnClickListener {
    private final Activity activity;

    OpenAtmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AtmMain.class));
    }
}
