package com.alibaba.icbu.app.seller.atm.demo;

import android.view.View;

import com.alibaba.icbu.app.seller.util.LogHelper;

/**
 * A long press on the delete button of the smiley pages of TalkingBarActivity writes it to the
 * log.
 */
class DeleteLongClickListener implements View.OnLongClickListener {
    private final TalkingBarActivity activity;

    DeleteLongClickListener(TalkingBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        LogHelper.info("talkingBarActivity", "delete all");
        return true;
    }
}
