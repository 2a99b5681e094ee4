package com.alibaba.icbu.app.seller.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A settings row that opens its page, by an explicit intent without extras.
 */
class OpenActivityClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Class<?> activityClass;

    OpenActivityClickListener(Activity activity, Class<?> activityClass) {
        this.activity = activity;
        this.activityClass = activityClass;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, activityClass));
    }
}
