/*
 * Shows one ImageView dot per page in this LinearLayout, and the current page's dot uses the
 * selected drawable. The page count, current page, drawables and spacing come from XML attributes,
 * with default drawables as a fallback. setPages adds or removes dots and pulls the current page
 * back inside the new range. setCurrentPage is 1-based and swaps the drawables on the dots. The
 * view can also hide itself while the last page is current.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

public class PageIndicator extends LinearLayout {
    protected LinearLayout.LayoutParams mIndicatorLayoutParams;
    protected Drawable indicator;
    protected int pages = 0;
    protected int currentPage = 0;
    protected int spacing = 0;
    protected Drawable selectedIndicator;
    private boolean mHideIndicatorForLastPage;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One LayoutParams object is shared by every dot.
        this.mIndicatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mIndicatorLayoutParams.weight = 1.0F;
        this.mIndicatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Missing attributes default to 0 pages, page 0 and no spacing. Missing drawables are
        // replaced by the built-in normal and selected dots below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        int pages = a.getInt(R.styleable.PageIndicator_pages, 0);
        int currentPage = a.getInt(R.styleable.PageIndicator_currentPage, 0);
        Drawable indicator = a.getDrawable(R.styleable.PageIndicator_indicator);
        Drawable selectedIndicator = a.getDrawable(R.styleable.PageIndicator_currentIndicator);
        int spacing = a.getDimensionPixelSize(R.styleable.PageIndicator_spacing, 0);
        a.recycle();
        if (indicator == null) {
            indicator = getResources().getDrawable(R.drawable.jdy_page_indicator_nor);
        }

        if (selectedIndicator == null) {
            selectedIndicator = getResources().getDrawable(R.drawable.jdy_page_indicator_sel);
        }

        // The order matters. Drawables and spacing are set before setPages so that new dots get
        // them. Pages are set before the current page so that the current page is clamped against
        // the real count.
        setIndicator(indicator);
        setSelectedIndicator(selectedIndicator);
        setSpacing(spacing);
        setPages(pages);
        setCurrentPage(currentPage);
    }

    /**
     * New dots use the normal drawable. The first child gets no margin and later ones get spacing
     * on their leading edge, which is left when horizontal and top when vertical.
     */
    private void addIndicator() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(this.indicator);
        int margin = 0;
        if (this.getChildCount() > 0) {
            margin = this.spacing;
        }

        if (this.getOrientation() == HORIZONTAL) {
            this.mIndicatorLayoutParams.leftMargin = margin;
        } else if (this.getOrientation() == VERTICAL) {
            this.mIndicatorLayoutParams.topMargin = margin;
        }

        imageView.setLayoutParams(this.mIndicatorLayoutParams);
        this.addView(imageView);
    }

    /**
     * currentPage is 1-based and is first capped at pages. For example, with 5 pages, 7 becomes 5.
     * A value that differs from the stored one is raised to at least 1. So with the current page
     * at 3, a request for 0 becomes page 1. A request equal to the stored page changes nothing.
     */
    public void setCurrentPage(int currentPage) {
        currentPage = Math.min(currentPage, this.pages);
        if (currentPage != this.currentPage) {
            currentPage = Math.max(1, currentPage);
            if (mHideIndicatorForLastPage && currentPage == pages) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }

            // Dot index j matches page j+1, so page 1 highlights child 0.
            int i = currentPage - 1;

            for (int j = 0; j < this.getChildCount(); ++j) {
                View v = this.getChildAt(j);
                if (v != null && v instanceof ImageView) {
                    if (i == j) {
                        ((ImageView) v).setImageDrawable(this.selectedIndicator);
                    } else {
                        ((ImageView) v).setImageDrawable(this.indicator);
                    }
                }
            }

            this.currentPage = currentPage;
        }
    }

    /**
     * Negative counts are treated as 0.
     */
    public void setPages(int pages) {
        pages = Math.max(0, pages);
        if (pages != this.pages) {
            if (pages == 0 && this.getChildCount() > 0) {
                this.removeAllViewsInLayout();
            } else if (pages > this.pages) {
                for (int i = 0; i < pages - this.pages; ++i) {
                    this.addIndicator();
                }
            } else if (pages < this.pages) {
                // Shrinking removes dots from the start of the row.
                this.removeViews(0, this.pages - pages);
            }

            this.pages = pages;
            // If the current page is now past the end, it moves to the last page. That call also
            // refreshes the dot drawables.
            if (this.currentPage > pages) {
                this.setCurrentPage(pages);
            }
        }
    }

    public void addPage() {
        this.setPages(this.pages + 1);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public Drawable getIndicator() {
        return this.indicator;
    }

    public int getPages() {
        return this.pages;
    }

    public Drawable getSelectedIndicator() {
        return this.selectedIndicator;
    }

    public int getSpacing() {
        return this.spacing;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public void setIndicator(Drawable drawable) {
        this.indicator = drawable;
    }

    public void setSelectedIndicator(Drawable drawable) {
        this.selectedIndicator = drawable;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Only checked inside setCurrentPage, so the setting takes effect on the next page change.
     */
    public void hideIndicatorForLastPage(boolean hide) {
        this.mHideIndicatorForLastPage = hide;
    }
}
