/*
 * Draws one dot per child of a ViewScroller and highlights the dot of the shown screen.
 * bindScrollViewGroup reads the page count and the current index once. It then installs its own
 * screen callback on the scroller, which moves the highlight and forwards each index to an
 * optional second callback. The view measures just enough width for all the dots and their gaps,
 * and draws the row centred.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per screen of a ViewScroller; the dot of the shown screen is highlighted.
 */
public class PageControlView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mPageCount;
    private int mCurrentIndex;
    private ViewScroller.ScrollToScreenCallback mScrollToScreenCallback;

    public PageControlView(Context context) {
        this(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sizes are in dp converted with the screen density. For example, a density of 2 gives
        // a radius of 6 px and a spacing of 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
    }

    /** Also told of every screen change of the bound scroller. */
    public void setScrollToScreenCallback(ViewScroller.ScrollToScreenCallback callback) {
        // Use this setter rather than the scroller's own setter, because binding replaces the
        // scroller's callback.
        mScrollToScreenCallback = callback;
    }

    /** Shows one dot per screen of scroller and follows its screen changes. */
    public void bindScrollViewGroup(ViewScroller scroller) {
        // The count is read only at binding. Children added to the scroller later are not counted
        // until bindScrollViewGroup is called again.
        mPageCount = scroller.getChildCount();
        mCurrentIndex = scroller.getCurrentScreenIndex();
        // This overwrites any callback already set on the scroller.
        scroller.setScrollToScreenCallback(screenIndex -> {
            updateIndicator(screenIndex);
            if (mScrollToScreenCallback != null) {
                mScrollToScreenCallback.callback(screenIndex);
            }
        });
        // A new page count changes the wanted width, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void updateIndicator(int currentIndex) {
        mCurrentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 pages with a radius of 6 px and a spacing of 16 px, the width is 3*12 + 2*16 = 68
        // px plus padding. Math.max keeps the gap term at 0 when there are no pages.
        int wanted = (int) (mPageCount * 2 * mRadius + Math.max(0, mPageCount - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page, nothing is drawn, but the measured size still reserves room for
        // one dot.
        if (mPageCount <= 1) {
            return;
        }
        float total = mPageCount * 2 * mRadius + (mPageCount - 1) * mSpacing;
        // The row is centred on the full width, and x starts at the centre of the first dot.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            // An index outside 0..mPageCount-1 leaves every dot unhighlighted.
            mPaint.setColor(i == mCurrentIndex ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
