package com.alibaba.intl.android.metapage.performance;

/**
 * Callbacks of one floor's data loading.
 */
public interface MetaPageFloorLifecycleListener extends PageLifecycleListener {

    void onLoadFloorDataStart();

    void onLoadFloorDataEnd(String apiName, boolean isSuccess, boolean isHitCache, String errorCode);
}
