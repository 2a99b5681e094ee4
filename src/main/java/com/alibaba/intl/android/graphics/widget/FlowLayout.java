/*
 * onMeasure measures every child that is not GONE, with its margins, and breaks the children into
 * lines greedily by available width. It stores the lines in lines and their heights in
 * lineHeights. onLayout reuses those stored lines without measuring again, so it relies on
 * onMeasure having run for the current children. Height counts only the first maxLines lines, and
 * children on later lines are given an empty frame at the origin rather than removed. Each line is
 * as tall as its tallest child plus margins, and children sit at the line's top plus their top
 * margin.
 */
package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps to a new line when a child no longer fits. With a
 * line limit (setMaxLines), children past the last allowed line are hidden. Margins come from each
 * child's LayoutParams. After each layout the callback, if any, gets the children by line.
 */
public class FlowLayout extends ViewGroup {

    public interface OnLayoutFinishCallback {
        void onLayoutFinish(FlowLayout flowLayout, List<List<View>> allLine, int maxLines);
    }

    /**
     * Margin-carrying params, so margins set in XML or in code are honoured.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Integer.MAX_VALUE means no limit; setMaxLines maps zero or a negative value to it.
     */
    private int maxLines = Integer.MAX_VALUE;
    private OnLayoutFinishCallback onLayoutFinishCallback;
    /**
     * Lines of children and their heights from the last measure pass; the indices match, and
     * onLayout reads both.
     */
    private final List<List<View>> lines = new ArrayList<>();
    private final List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines > 0 ? maxLines : Integer.MAX_VALUE;
        requestLayout();
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setOnLayoutFinishCallback(OnLayoutFinishCallback callback) {
        this.onLayoutFinishCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Width left for children after padding. With no width constraint, every child fits on one
        // line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // The lines are rebuilt from scratch on every measure, because children or their sizes may
        // have changed.
        lines.clear();
        lineHeights.clear();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children get the parent's specs less padding and margins. Used width is zero, so
            // each child is measured as if alone on a line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new line starts when this child would overflow the current one, but never before a
            // line's first child, so a child wider than the space still gets a line of its own.
            // For example, available 100 and widths 40, 50 and 30 give lines [40, 50] and [30].
            if (!line.isEmpty() && lineWidth + childWidth > available) {
                lines.add(line);
                lineHeights.add(lineHeight);
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last open line. With no visible children, nothing is added and the height is
        // padding only.
        if (!line.isEmpty()) {
            lines.add(line);
            lineHeights.add(lineHeight);
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }

        // Only shown lines count toward height; e.g. lines of 30, 40 and 20 px with maxLines 2
        // give 70 plus padding.
        int shownLines = Math.min(lines.size(), maxLines);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < shownLines; i++) {
            height += lineHeights.get(i);
        }
        // An exact width is taken as given. Otherwise the width is the widest line plus padding,
        // capped by an AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE,
                maxLineWidth + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from the lines built in onMeasure, not from l, t, r and b.
        int top = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            List<View> line = lines.get(i);
            boolean shown = i < maxLines;
            int left = getPaddingLeft();
            for (View child : line) {
                if (!shown) {
                    // Children past the line limit get an empty frame, so they take no space and
                    // show nothing.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            if (shown) {
                // Only shown lines move top down.
                top += lineHeights.get(i);
            }
        }
        if (onLayoutFinishCallback != null) {
            // The callback gets a new outer list holding the same line lists, plus the limit;
            // lines at index maxLines or later were hidden.
            onLayoutFinishCallback.onLayoutFinish(this, new ArrayList<>(lines), maxLines);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params without margins are rejected here, so generateLayoutParams(p) converts them
        // before onMeasure casts them to MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are copied when the source has them; any other params keep their width and
        // height with zero margins.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }
}
