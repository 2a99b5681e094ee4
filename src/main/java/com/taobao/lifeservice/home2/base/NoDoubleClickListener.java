package com.taobao.lifeservice.home2.base;

import android.view.View;

import java.util.Calendar;

/**
 * Click listener that ignores clicks arriving within MIN_CLICK_DELAY_TIME ms of the last handled click.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    /**
     * Minimum interval between two handled clicks, in milliseconds.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater: after a click handled at t=5000, clicks through t=6000 are dropped.
        // Dropped clicks don't move the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
