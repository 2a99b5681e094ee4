/*
 * Lets a page supply its TrackPageInfo and say whether it takes page-level tracking.
 */
package android.alibaba.track.base;

import android.alibaba.track.base.model.TrackPageInfo;

/**
 * 埋点的页面上下文：给出页面信息，并说明该页面是否需要页面埋点
 */
public interface UTBaseContext {

    TrackPageInfo getPageInfo();

    boolean isAnalyticsPage();
}
