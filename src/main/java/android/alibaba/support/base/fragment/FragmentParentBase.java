/*
 * Forwards the load stages of a page to the PerformanceTracker singleton, tagged with the name
 * that getPerformancePageName returns. Subclasses override that name and call each stage method as
 * their page reaches it: ready, network request start and finish, render start and finish, and
 * load finished.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.analytics.PerformanceTracker;

/**
 * Fragment 基类（旧名称），在 {@link ParentBaseFragment} 之上提供页面加载各阶段的性能统计入口
 */
public class FragmentParentBase extends ParentBaseFragment {

    /**
     * 性能统计使用的页面名；空表示不统计
     */
    public String getPerformancePageName() {
        // This returns null here, so every stage is reported under a null name unless a subclass
        // overrides it.
        return null;
    }

    /**
     * 将要打开名为 pageName 的页面，从现在开始统计它的加载耗时
     */
    public void onNextPageStart(String pageName) {
        // Unlike the other stage methods, this one uses the name passed in, which is the page
        // about to open, not this page's name.
        PerformanceTracker.getInstance().onCorePageStart(pageName);
    }

    public void onPageReady() {
        PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
    }

    public void onRequestNetStart() {
        PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
    }

    public void onRequestNetFinished() {
        PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
    }

    public void onRenderStart() {
        PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
    }

    public void onRenderFinished() {
        PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
    }

    /**
     * 页面加载完成，结束本页的性能统计
     */
    public void onPageLoadFinished() {
        PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
    }
}
