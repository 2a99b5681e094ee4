/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use. The engine's native container is a frame layout.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DXNativeFrameLayout extends FrameLayout {
    public DXNativeFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
    }
}
