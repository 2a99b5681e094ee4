/*
 * Caps a WebView's height. When the parent offers more than maxHeight pixels, the height spec is
 * swapped for an AT_MOST spec of maxHeight before the normal WebView measuring runs.
 */
package com.taobao.daldafen.module.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;

/**
 * webview加maxheight限制
 */
public class MaxHeightWebView extends WebView {
    /**
     * The cap in pixels, converted from 360 dp when the view is built. A value of zero or below
     * turns the cap off in onMeasure.
     */
    int maxHeight = Utils.dp2px(360);

    public MaxHeightWebView(Context context) {
        super(context);
    }

    public MaxHeightWebView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public MaxHeightWebView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // cap the height at maxHeight
        final int actualHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int newHeighSpec = heightMeasureSpec;
        // A spec whose size is not above the cap passes through unchanged, including an
        // UNSPECIFIED spec of size 0. Example: the parent offers EXACTLY 1000 px and the cap is
        // 720 px, so the spec becomes AT_MOST 720 and the original mode is dropped.
        if (maxHeight < actualHeight) {
            newHeighSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeighSpec);
    }
}
