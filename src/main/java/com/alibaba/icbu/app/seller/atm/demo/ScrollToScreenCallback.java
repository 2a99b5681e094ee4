package com.alibaba.icbu.app.seller.atm.demo;

import com.alibaba.hermes.im.view.ViewScroller;

/**
 * Keeps the smiley page that TalkingBarActivity shows, so it comes back on that page.
 */
class ScrollToScreenCallback implements ViewScroller.ScrollToScreenCallback {
    private final TalkingBarActivity activity;

    ScrollToScreenCallback(TalkingBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(int screen) {
        activity.scrollPosition = screen;
    }
}
