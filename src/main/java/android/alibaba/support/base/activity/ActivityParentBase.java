package android.alibaba.support.base.activity;

import android.alibaba.support.analytics.PerformanceTracker;

/**
 * 一级页面基类（旧名称），在 {@link ParentBaseActivity} 之上提供下一页面的性能统计入口
 */
public class ActivityParentBase extends ParentBaseActivity {

    /**
     * 将要打开名为 pageName 的页面，从现在开始统计它的加载耗时
     */
    public void onNextPageStart(String pageName) {
        PerformanceTracker.getInstance().onCorePageStart(pageName);
    }
}
