/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;

import com.taobao.weex.ui.view.WXScrollView;

/**
 * Host view of a vertical scroller.
 */
public class BounceScrollerView extends BaseBounceView<WXScrollView> {
    public BounceScrollerView(Context context) {
        super(context);
    }

    @Override
    public WXScrollView setInnerView(Context context) {
        return new WXScrollView(context);
    }
}
