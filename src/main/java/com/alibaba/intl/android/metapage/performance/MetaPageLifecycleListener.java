/*
 * Page-wide load and render callbacks; buildFloorLifecycleListener hands each named floor its own
 * listener for that floor's data loads.
 */
package com.alibaba.intl.android.metapage.performance;

/**
 * Callbacks of a meta page's loading and rendering, page-wide.
 */
public interface MetaPageLifecycleListener extends PageLifecycleListener {

    MetaPageFloorLifecycleListener buildFloorLifecycleListener(String floorName);

    void onGetPageInfoStart(String apiName);

    void onGetPageInfoEnd(boolean isSuccess, boolean isHitCache, String errorCode);

    void onPageRender(boolean isSuccess, String errorCode);

    void onStart();
}
