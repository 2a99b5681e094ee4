/*
 * A page info that is also its own tracking context: getPageInfo returns this object, and
 * isAnalyticsPage always answers true.
 */
package android.alibaba.support.analytics;

import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackPageInfo;

/**
 * 自身就是埋点上下文的页面信息，用于没有页面对象时直接上报埋点
 */
public class UTPageTrackInfo extends PageTrackInfo implements UTBaseContext {

    public UTPageTrackInfo(String pageName) {
        super(pageName);
    }

    public UTPageTrackInfo(String pageName, String pageTrackId) {
        super(pageName, pageTrackId);
    }

    @Override
    public TrackPageInfo getPageInfo() {
        return this;
    }

    @Override
    public boolean isAnalyticsPage() {
        return true;
    }

    @Override
    public TrackPageInfo newCopy() {
        // Copies through getters, so the copy stores the resolved page type, which can be the
        // superclass default rather than a null override.
        UTPageTrackInfo copy = new UTPageTrackInfo(getPageName(), getPageTrackId());
        copy.setPageType(getPageType());
        return copy;
    }
}
