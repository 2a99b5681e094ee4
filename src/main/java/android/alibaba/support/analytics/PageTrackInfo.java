/*
 * Adds a page name, held in this class, and an optional page type override to TrackPageInfo; the
 * track id is kept by the superclass through its constructor.
 */
package android.alibaba.support.analytics;

import android.alibaba.track.base.model.TrackPageInfo;

/**
 * 页面埋点信息：页面名，以及可选的页面埋点 id（例如 "Z02"）
 */
public class PageTrackInfo extends TrackPageInfo {

    private String mPageName;

    private String mPageType;

    public PageTrackInfo(String pageName) {
        super();
        mPageName = pageName;
    }

    public PageTrackInfo(String pageName, String pageTrackId) {
        super(pageTrackId);
        mPageName = pageName;
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    @Override
    public String getPageType() {
        // A null override falls back to whatever type the base class reports.
        return mPageType != null ? mPageType : super.getPageType();
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    @Override
    public TrackPageInfo newCopy() {
        // The copy carries the name, the track id and only the locally set page type, still null
        // when no override was set.
        PageTrackInfo copy = new PageTrackInfo(mPageName, pageTrackId);
        copy.mPageType = mPageType;
        return copy;
    }
}
