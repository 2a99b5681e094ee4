package com.alibaba.intl.android.metapage.performance;

/**
 * Hears when a page becomes active (observed) and inactive again.
 */
public interface PageLifecycleListener {

    void onPageActive();

    void onPageInactive();
}
