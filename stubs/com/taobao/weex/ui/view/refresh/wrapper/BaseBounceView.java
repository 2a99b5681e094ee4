/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.view.refresh.wrapper): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.view.refresh.wrapper;

public class BaseBounceView {
    public void finishPullRefresh() {
    }

    public void onRefreshingComplete() {
    }

    public Object getSwipeLayout() {
        return null;
    }
}
