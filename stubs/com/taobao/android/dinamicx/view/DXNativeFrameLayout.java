/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;

public class DXNativeFrameLayout {
    public DXNativeFrameLayout(Context p0) {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onVisibilityAggregated(boolean p0) {
    }
}
