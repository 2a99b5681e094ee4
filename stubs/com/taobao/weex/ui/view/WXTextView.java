/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.view): the view that draws a text node's
 * laid-out text; written from what its callers use.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

public class WXTextView extends View {
    private Layout mTextLayout;

    public WXTextView(Context context) {
        super(context);
    }

    public Layout getTextLayout() {
        return mTextLayout;
    }

    /** The text of the layout, or null when no layout is set. */
    public CharSequence getText() {
        return mTextLayout != null ? mTextLayout.getText() : null;
    }

    public void setTextLayout(Layout layout) {
        this.mTextLayout = layout;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTextLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mTextLayout.draw(canvas);
            canvas.restore();
        }
    }
}
