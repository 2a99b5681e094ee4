/*
 * Draws the line in dispatchDraw, after the children, so the line lies over them.
 * setBottomLineColor both sets the colour and turns the line on, and nothing here turns it off
 * again.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A group header row that can draw a one-pixel line along its bottom (none until a colour is set).
 */
public class PinnedLayout extends LinearLayout {
    private final Paint linePaint = new Paint();
    private boolean drawBottomLine;

    public PinnedLayout(Context context) {
        super(context);
        init();
    }

    public PinnedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        linePaint.setStrokeWidth(1);
    }

    public void setBottomLineColor(int color) {
        linePaint.setColor(color);
        drawBottomLine = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawBottomLine) {
            // One pixel above the bottom edge, so the 1-pixel stroke falls inside the view; for
            // example, a height of 48 draws the line at y 47.
            float y = getHeight() - 1;
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        }
    }
}
