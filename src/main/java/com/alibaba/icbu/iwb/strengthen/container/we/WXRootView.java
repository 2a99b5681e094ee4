package com.alibaba.icbu.iwb.strengthen.container.we;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of a Weex page in a plugin container; components look for it among their
 * Android parents to find the page's top view.
 */
public class WXRootView extends FrameLayout {

    public WXRootView(Context context) {
        super(context);
    }

    public WXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
