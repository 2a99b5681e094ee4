package com.alibaba.icbu.openatm.activity.ui;

import com.alibaba.hermes.im.view.ViewScroller;

/**
 * Moves the dots of a PageControlView with its scroller and hands the page on to the view's own
 * callback.
 */
class PageControlScrollCallback implements ViewScroller.ScrollToScreenCallback {
    private final PageControlView view;

    PageControlScrollCallback(PageControlView view) {
        this.view = view;
    }

    @Override
    public void callback(int screen) {
        view.updateIndicator(screen);
        if (view.scrollCallback != null) {
            view.scrollCallback.onScrollToScreen(screen);
        }
    }
}
