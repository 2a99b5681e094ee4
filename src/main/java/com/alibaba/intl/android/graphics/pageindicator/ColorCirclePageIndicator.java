/*
 * Draws one dot per page of the attached pager's adapter and fills the dot at currentPage with the
 * fill colour. setViewPager moves the page-change registration from the old pager to the new one
 * and reads the pager's current item. From then on, onPageSelected keeps currentPage in step and
 * redraws. Measuring and drawing both take the page count from the adapter, so with no pager or no
 * adapter the row has no width beyond padding and nothing is drawn. Every pager event is passed on
 * to the listener from setOnPageChangeListener, if one is set.
 */
package com.alibaba.intl.android.graphics.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page: the current page's dot in the fill colour, the
 * others in the page colour. It follows the pager and passes its page events on to a listener of
 * the caller's.
 */
public class ColorCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp times the density, e.g. 9px at density 3. Each dot gets a slot
     * four radii wide, which leaves two radii between dots, and the row is four radii tall.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot, taken from the pager on attach and on each selection.
     */
    private int currentPage;

    public ColorCirclePageIndicator(Context context) {
        this(context, null);
    }

    public ColorCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.DKGRAY);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Unregister from the previous pager first so it stops sending this view its events.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            // Sync the filled dot with the page the pager already shows.
            currentPage = pager.getCurrentItem();
        }
        // The dot count may differ for the new pager, so both size and drawing are redone.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        // Zero pages when no pager is attached or it has no adapter yet.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // One slot per page plus padding, e.g. 5 pages at radius 9px give 180px before padding.
        // resolveSize then fits this to the parent's spec.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        // Centre of the first dot, with the row of slots centred and each dot mid-slot. For
        // example, width 300, 5 pages and step 36 give (300 - 180) / 2 + 18 = 78, then 114, 150,
        // 186 and 222.
        float left = (getWidth() - count * step) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress does not move the filled dot; it is only passed on.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selection moves the filled dot first, then the caller's listener hears the same
        // position.
        currentPage = position;
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
