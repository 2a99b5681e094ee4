/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * The pull-to-refresh header of a list or scroller; fires "pullingdown" and "refresh".
 */
public class WXRefresh extends WXVContainer<FrameLayout> {
    public WXRefresh(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }

    public void onPullingDown(float dy, int pullOutDistance, float viewHeight) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("dy", dy);
        params.put("pullingDistance", pullOutDistance);
        params.put("viewHeight", viewHeight);
        fireEvent("pullingdown", params);
    }

    /**
     * "hide" ends a running refresh of the parent list or scroller.
     */
    @WXComponentProp(name = "display")
    public void setDisplay(String display) {
        if ("hide".equals(display) && getParent() != null
                && getParent().getHostView() instanceof com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView) {
            com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView bounceView =
                    (com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView) getParent().getHostView();
            bounceView.finishPullRefresh();
            bounceView.onRefreshingComplete();
        }
    }

    public void onRefresh() {
        fireEvent("refresh");
    }
}
