/*
 * Base activity that applies the blue material theme, registers with ActivityHelper for the
 * activity stack and background-time tracking, and plays slide transitions on open and close. It
 * also implements PerformanceTrackable by forwarding each page-loading milestone to
 * PerformanceTracker under the page name mPageName. Every milestone except onNextPageStart is
 * skipped when that name is null or empty. Subclasses override isNeedFlipAnimation,
 * isNavIconLeftBack or getActivityCurrentTheme to change these defaults.
 */
package com.alibaba.icbu.app.seller.activity.base;

import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

/**
 * 基类 Activity，主要功能包含设置
 * 1. Activity 的切换动画
 * 2. 设置 PageName
 */
public class BaseFragmentActivity extends BaseActivity implements PerformanceTrackable{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the window and the views created
        // during it use the theme.
        setTheme(getActivityCurrentTheme());
        super.onCreate(savedInstanceState);

        ActivityHelper.onActivityCreate(this);

        // Back-style navigation slides sideways; otherwise the bottom-bar pair is used, and finish
        // uses the matching closing pairs.
        if (isNeedFlipAnimation()) {
            if (this.isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            } else {
                overridePendingTransition(R.anim.anim_window_bottombar_in, R.anim.anim_window_bottombar_out);
            }
        }
    }

    @Override
    public int getActivityCurrentTheme(){
        return R.style.AppThemeMaterialStyle_blue;
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition after super.finish sets the animation for this
        // activity's exit.
        super.finish();

        if (isNeedFlipAnimation()) {
            if (this.isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
            } else {
                overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
            }
        }
    }

    /**
     * 返回当前Activity的页面名称
     */
    @Override
    public String getPerformancePageName() {
        // A null or empty name turns the tracker calls below into no-ops.
        return mPageName;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * @return true: Activity 跳转时，隐式调用滑进滑出动画；false:则不调用
     */
    @Override
    public boolean isNeedFlipAnimation() {
        return true;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Lets ActivityHelper record when the app has gone to the background.
        ActivityHelper.onActivityPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared stack after the framework teardown.
        ActivityHelper.onActivityDestory(this);
    }

    @Override
    public void onNextPageStart(String pageName) {
        // 新页面启动
        PerformanceTracker.getInstance().onCorePageStart(pageName);
    }

    @Override
    public void onPageReady() {
        // 页面数据加载完成，页面能让用户操作了
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetStart() {
        // 请求网络数据开始
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetFinished() {
        // 请求网络数据结束
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheStart() {
        // 读本地缓存开始
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageReadCacheStart(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheFinished() {
        // 读本地缓存结束
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageReadCacheFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRenderStart() {
        // 渲染开始
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
        }
    }

    @Override
    public void onRenderFinished() {
        // 渲染结束
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
        }
    }

    @Override
    public void onPageLoadFinished() {
        // 页面结束
        if(!TextUtils.isEmpty(getPerformancePageName())){
            PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
        }
    }
}
