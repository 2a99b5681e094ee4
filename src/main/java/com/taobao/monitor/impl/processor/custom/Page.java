package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.view.View;

/**
 * A page that the APM measures: an activity, or a fragment with its content view.
 */
public class Page {

    private final String pageName;
    private final Activity activity;
    private final Object fragment;
    private final View fragmentContentView;
    private final long pageCreatedTime;

    public Page(String pageName, Object fragment, View fragmentContentView, long pageCreatedTime) {
        this(pageName, null, fragment, fragmentContentView, pageCreatedTime);
    }

    public Page(String pageName, Activity activity, Object fragment, View fragmentContentView, long pageCreatedTime) {
        this.pageName = pageName;
        this.activity = activity;
        this.fragment = fragment;
        this.fragmentContentView = fragmentContentView;
        this.pageCreatedTime = pageCreatedTime;
    }

    public String getPageName() {
        return pageName;
    }

    /** The activity the page is shown in, null when unknown. */
    public Activity getActivity() {
        return activity;
    }

    /** The fragment of a fragment page, else null. */
    public Object getFragment() {
        return fragment;
    }

    public boolean isFragmentPage() {
        return fragment != null;
    }

    public View getFragmentContentView() {
        return fragmentContentView;
    }

    /** 0 when unknown. */
    public long getPageCreatedTime() {
        return pageCreatedTime;
    }
}
