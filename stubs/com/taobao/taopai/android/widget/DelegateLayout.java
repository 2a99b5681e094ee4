/*
 * Stand-in for the Taopai widgets (com.taobao.taopai.android.widget): the frame that holds the
 * camera preview and its overlays.
 */
package com.taobao.taopai.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DelegateLayout extends FrameLayout {

    public DelegateLayout(Context context) {
        super(context);
    }

    public DelegateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
