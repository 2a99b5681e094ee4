package com.alibaba.icbu.app.seller.atm.demo;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.app.seller.atm.SmilyManager;
import com.alibaba.icbu.app.seller.util.LogHelper;

/**
 * A touch on a smiley of TalkingBarActivity (whose view id is its index) writes the smiley's name
 * to the log when the finger lifts.
 */
class SmilyTouchListener implements View.OnTouchListener {
    private final TalkingBarActivity activity;

    SmilyTouchListener(TalkingBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            String[] names = SmilyManager.getInstance().getNames();
            int index = v.getId();
            if (names != null && index >= 0 && index < names.length) {
                LogHelper.info("talkingBarActivity", "smiley " + names[index]);
            }
        }
        return true;
    }
}
