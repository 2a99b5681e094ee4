package com.alibaba.android.intl.hybrid.callback;

import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;

/**
 * Told when the page of a hybrid web view is zoomed.
 */
public interface OnWebViewScaleListener {
    void onScaleChanged(IHybridWebViewBase webView, float oldScale, float newScale);
}
