/*
 * Reports tab pages to analytics by combining the resume state with the visibility callbacks from
 * BaseVisibilityFragment and with hidden changes. An appear is sent when the page is resumed and
 * visible, and a disappear when it becomes paused or invisible. isPageAppear keeps appear and
 * disappear paired, so repeated callbacks don't report twice. Reports go out only for page info of
 * version 2 with a non-empty page name.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.BaseVisibilityFragment;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.os.Bundle;
import android.text.TextUtils;

public class BaseTabUTFragment extends BaseVisibilityFragment {
    private static final String TAG = "BaseUTFragment";

    /**
     * Set before the page-info checks, so a page that fails them still counts as appeared; the
     * next disappear then clears the flag without reporting.
     */
    private boolean isPageAppear;
    private boolean isResume;

    protected boolean isShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // mVisible comes from the base class. If a subclass returns false from
        // usedInMultiFragment, only visibility and hidden changes trigger reports.
        if (usedInMultiFragment() && mVisible) {
            onPageDisAppear();
        }
        LogUtil.d(TAG, "fragment onPause visible:" + mVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (usedInMultiFragment() && mVisible) {
            onPageAppear();
        }
        LogUtil.d(TAG, "fragment onResume visible:" + mVisible);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible && isResume) {
            onPageAppear();
        }
        // Losing visibility while still resumed sends the disappear here. When not resumed,
        // onPause has already sent it.
        if (!visible && isResume) {
            onPageDisAppear();
        }
        LogUtil.d(TAG, "fragment onVisibilityChanged visible:" + visible + " isResume:" + isResume);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isShown follows the user visible hint only for version-2 pages.
        if (isTrackVersion2(getPageInfo())) {
            isShown = isVisibleToUser;
            isAdded();
        }
    }

    public TrackMap getAnalyticsTrackPageEnterParams() {
        return new TrackMap();
    }

    public boolean isTrackVersion2(TrackPageInfo pageInfo) {
        return pageInfo != null && pageInfo.getVersion() == 2;
    }

    @Override
    public boolean isAnalyticsPage() {
        return true;
    }

    /**
     * 当前页面默认是被隐藏的还是被显示 true:被显示 false:被隐藏
     *
     * @return
     */
    @Deprecated
    public boolean isDefaultShown() {
        return true;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(boolean show) {
        isShown = show;
    }

    public boolean usedInMultiFragment() {
        return true;
    }

    /**
     * Closes the activity's current tracked page, opens this one, then updates the page name and
     * current-activity info with the enter params.
     */
    private void onPageAppear() {
        if (isPageAppear || getActivity() == null) {
            return;
        }
        if (!isAnalyticsPage() || getActivity() == null) {
            return;
        }
        isPageAppear = true;

        TrackPageInfo pageInfo = getPageInfo();
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
            return;
        }
        if (!isTrackVersion2(pageInfo)) {
            return;
        }

        // An override may return null; then screenTypeName is not added and null is passed on to
        // the tracker.
        TrackMap params = getAnalyticsTrackPageEnterParams();
        if (params != null) {
            params.put("screenTypeName", ScreenSizeUtil.getScreenTypeName());
        }

        BusinessTrackInterface.getInstance().pageDisAppear(getActivity());
        BusinessTrackInterface.getInstance().pageAppearDonotSkip(getActivity());
        BusinessTrackInterface.getInstance().updatePageName(getActivity(), this, params);
        BusinessTrackInterface.getInstance().onUpdateCurAct(getActivity(), new PageTrackInfo(pageInfo.getPageName()), params);
    }

    private void onPageDisAppear() {
        if (getActivity() == null) {
            return;
        }
        if (!isPageAppear) {
            return;
        }
        if (!isAnalyticsPage() || getActivity() == null) {
            return;
        }
        isPageAppear = false;

        TrackPageInfo pageInfo = getPageInfo();
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
            return;
        }
        if (!isTrackVersion2(pageInfo)) {
            return;
        }
        BusinessTrackInterface.getInstance().pageDisAppear(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For version-2 pages, hidden changes trigger the report directly without checking
        // isResume; isPageAppear still prevents duplicates.
        if (isTrackVersion2(getPageInfo())) {
            isShown = !hidden;
            if (isShown) {
                onPageAppear();
            } else {
                onPageDisAppear();
            }
        }
    }
}
