/*
 * An autocomplete field that clears its text when a touch is released over the right compound
 * drawable. The tap area is the drawable's width from the right edge, widened by fuzz pixels on
 * each side, and the padded height, also widened by fuzz.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class CustomEditText extends AutoCompleteTextView {
    private Drawable dRight;
    private Rect rBounds;
    /**
     * Tolerance in pixels added around the drawable's tap area.
     */
    private int fuzz = 10;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
            Drawable bottom)
    {
        // A null right drawable leaves the stored one in place.
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dRight != null) {
            rBounds = dRight.getBounds();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // 判断触摸点是否在水平范围内
            boolean isInnerWidth = (x >= (getMeasuredWidth() - rBounds.width() - fuzz) &&
                    (x <= (getMeasuredWidth()
                            - getPaddingRight() + fuzz)));
            // 判断触摸点是否在竖直范围内(可能会有点误差)
            boolean isInnerHeight = (y >= (getPaddingTop() - fuzz) && y <=(getMeasuredHeight()
                    - getPaddingBottom()+fuzz));
            if (isInnerWidth && isInnerHeight) {
                setText("");
                // Turning the release into a cancel keeps the superclass from treating this touch
                // as an ordinary click on the field.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void finalize() throws Throwable {
        dRight = null;
        rBounds = null;
        super.finalize();
    }
}
