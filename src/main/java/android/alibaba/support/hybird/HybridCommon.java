package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;

/**
 * A page that hosts a hybrid (H5) web view, as life-cycle callbacks see it.
 */
public interface HybridCommon {

    Activity getActivity();

    /**
     * @return the page's web view, or null before it was made
     */
    HybridWebView getHybridWebView();

    /**
     * Loads the URL (or javascript: call) in the page's web view.
     */
    void loadBaseWebUrl(String url);

    /**
     * Opens the URL as the page's content.
     */
    void loadWebUrl(String url);

    /**
     * True stops the page's pull-to-refresh.
     */
    void setProhibitPull(boolean isCancel);

    void setHideProgress(boolean isHideProgress);

    void setDisplaySwipeRefreshLayout(boolean isDisplay);

    /**
     * The page's tracking info, as analytics see it.
     */
    android.alibaba.track.base.model.TrackPageInfo getTrackPageInfo();

    /**
     * Runs an action the page asks for, given as JSON.
     */
    void doCustomAction(String actionJson);
}
