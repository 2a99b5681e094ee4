package com.alibaba.icbu.app.seller.atm.demo;

import android.view.View;

import com.alibaba.icbu.app.seller.R;

/**
 * The test button of TalkingBarActivity shows or hides the smiley pages and their page dots.
 */
class TestClickListener implements View.OnClickListener {
    private final TalkingBarActivity activity;

    TestClickListener(TalkingBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View scroller = activity.findViewById(R.id.smily_scroller);
        View control = activity.findViewById(R.id.scrollerControl);
        int visibility = scroller.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        scroller.setVisibility(visibility);
        control.setVisibility(visibility);
    }
}
