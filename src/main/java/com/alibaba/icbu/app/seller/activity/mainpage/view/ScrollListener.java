/*
 * Contract for views whose automatic scrolling can be started and paused; ScrollBanner implements
 * it.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.view;

public interface ScrollListener {

    public void startAutoScrollAction();
    public void pauseAutoScrollAction();

}
