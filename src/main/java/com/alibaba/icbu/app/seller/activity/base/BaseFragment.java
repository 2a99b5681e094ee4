/*
 * Links a fragment's lifecycle to TBS page tracking and its PerformanceTrackable callbacks to
 * PerformanceTracker, both keyed by the name given to createPage. onResume, onPause and onDestroy
 * report enter, leave and destroy for that name, and each performance callback forwards its stage
 * for it. Until createPage is called the name is empty, so all of these report nothing, which
 * means createPage has to run before onResume for the page entry to be recorded.
 */
package com.alibaba.icbu.app.seller.activity.base;

import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.TBS;

public class BaseFragment extends Fragment implements PerformanceTrackable {
    /**
     * The empty default keeps lifecycle and performance reporting off until createPage sets a
     * name.
     */
    private String mPageName = "";

    protected void createPage(String pageName) {
        mPageName = pageName;
        // Creates the TBS page when the name is set, ahead of the enter, leave and destroy calls
        // made by the lifecycle methods below.
        TBS.Page.create(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtil.isBlank(mPageName)) {
            TBS.Page.enterWithPageName(mPageName, mPageName);
        }
    }

    @Override
    public void onPause() {
        if (!StringUtil.isBlank(mPageName)) {
            // Leave is reported before super.onPause, while the fragment still counts as resumed.
            TBS.Page.leave(mPageName);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (!StringUtil.isBlank(mPageName)) {
            // The TBS page is destroyed before the fragment itself is torn down.
            TBS.Page.destroy(mPageName);
        }
        super.onDestroy();
    }

    @Override
    public String getPerformancePageName() {
        return mPageName;
    }

    @Override
    public void onNextPageStart(String string) {
        // Forwards the name it is given rather than this fragment's own name, and it runs even
        // when this fragment has no name.
        PerformanceTracker.getInstance().onCorePageStart(string);
    }

    //页面渲染（页面显示出数据，但可能还无法交互）完成
    @Override
    public void onPageReady() {
        // Each performance stage below is reported only when a page name is set; TextUtils.isEmpty
        // treats the default empty name as missing.
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
        }
    }

    //成功获取到后台数据
    @Override
    public void onRequestNetFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheStart(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRenderStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
        }
    }

    @Override
    public void onRenderFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
        }
    }

    //页面数据加载完毕
    @Override
    public void onPageLoadFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
        }
    }
}
