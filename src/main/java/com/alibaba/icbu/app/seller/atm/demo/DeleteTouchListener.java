package com.alibaba.icbu.app.seller.atm.demo;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.app.seller.util.LogHelper;

/**
 * A tap on the delete button of the smiley pages of TalkingBarActivity writes it to the log; the
 * touch is left to the button, so a long press still reaches DeleteLongClickListener.
 */
class DeleteTouchListener implements View.OnTouchListener {
    private final TalkingBarActivity activity;

    DeleteTouchListener(TalkingBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogHelper.info("talkingBarActivity", "delete");
        }
        return false;
    }
}
