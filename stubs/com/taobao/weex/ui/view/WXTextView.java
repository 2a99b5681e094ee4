/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.MotionEvent;

public class WXTextView {
    private Layout mTextLayout;

    public WXTextView(Context p0) {
    }

    public boolean onTouchEvent(MotionEvent p0) {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public Layout getTextLayout() {
        return mTextLayout;
    }

    public String getText() {
        return null;
    }

    public void verifyDrawable(Drawable p0) {
    }

    public void setTextLayout(Layout p0) {
        this.mTextLayout = p0;
    }

    public Object getPaddingLeft() {
        return null;
    }

    public Object getPaddingTop() {
        return null;
    }

    public Object getScrollX() {
        return null;
    }

    public Object getScrollY() {
        return null;
    }
}
