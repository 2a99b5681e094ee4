/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;

public class DXNativeTextView {
    public DXNativeTextView(Context p0) {
    }

    public DXNativeTextView(Context p0, AttributeSet p1) {
    }

    public DXNativeTextView(Context p0, AttributeSet p1, int p2) {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onWindowVisibilityChanged(int p0) {
    }

    public boolean isAttachedToWindow() {
        return false;
    }
}
