/*
 * Places text chips left to right and wraps to a new row when the next chip does not fit. A child
 * whose width is within three text sizes of the full width gets a row to itself at full width.
 * updateData builds chips from a list of strings: it estimates rows by text width, stops adding
 * once mMaxLine rows are used and ellipsizes strings that are too long. onMeasure counts rows
 * again from the measured children to size the height, and onLayout places children by the same
 * wrapping rules. The three passes do similar but separate arithmetic, so a change to the wrapping
 * rule has to be made in each.
 */
package com.taobao.daldafen.module.search.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.module.search.impl.BlockItemViewWrapper;

import java.util.List;

/**
 * 按行排列子视图的流式布局，最多显示 mMaxLine 行
 */
public class BlockView extends ViewGroup {
    /**
     * Horizontal gap between chips in a row, in pixels. mVerticalSpace is the gap between rows.
     */
    private int mHoricalSpace = 0;
    private int mVerticalSpace = 0;
    /**
     * Text size in pixels. It serves as the unit for the near-full-width tolerance (three of them)
     * and for the ellipsize margin (two of them).
     */
    private int mPerTextSize = 0;
    private TextPaint mPaint;
    private int mMaxLine;

    private Context mContext;

    public BlockView(Context context) {

        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mHoricalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.search_item_horicalspace);
        mVerticalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.search_item_verticalspace);
        mPaint = new TextPaint();
        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.search_item_text_size));
        mPerTextSize = (int) mPaint.getTextSize();
        // Defaults to one row until setMaxLine is called.
        mMaxLine = 1;
    }


    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0, lineNums = 0;

        int availableWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        View itemView;
        int childWidth = 0, childHeight = 0;
        int childNums = getChildCount();
        for (int i = 0; i < childNums; i++) {
            itemView = getChildAt(i);
            if (itemView.getVisibility() == View.GONE) continue;

            // Each visible child may be at most the available width and may be as tall as it
            // likes.
            itemView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.UNSPECIFIED));
            childWidth = itemView.getMeasuredWidth();
            childHeight = itemView.getMeasuredHeight();
            // For example, with an available width of 960, a text size of 24 and a child 900 wide:
            // 960 − 900 = 60 ≤ 72, so the child takes a row alone. A partly filled row is closed
            // first.
            if (Math.abs(childWidth - availableWidth) <= 3 * mPerTextSize) {
                if (lineWidth > 0) {
                    lineNums++;
                    lineWidth = 0;
                }
                lineNums++;
                continue;
            }
            // The gap is added before every child except index 0. For example, with an available
            // width of 300, chips 100 wide and a gap of 10: 100, then 210, then 320 > 300, so the
            // row is counted and the new row starts at 100.
            lineWidth += childWidth + (i > 0 ? mHoricalSpace : 0);
            if (lineWidth > availableWidth) {
                lineNums++;
                lineWidth = childWidth;
            }
        }

        // Counts the final line if it holds any items, then caps the total at mMaxLine.
        if (lineWidth > 0) {
            lineNums++;
        }
        lineNums = lineNums > mMaxLine ? mMaxLine : lineNums;
        // Every row is sized by the height of the last measured child. For example, 2 rows of 40
        // with a gap of 8 and no padding give 88. With no visible child the height is 0, including
        // the padding.
        if (childHeight > 0) {
            measuredHeight = lineNums * childHeight
                    + (lineNums - 1) * mVerticalSpace + paddingBottom + paddingTop;
        } else {
            measuredHeight = 0;
        }
        // The width is always the spec size, whatever the width mode.
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measureWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        View itemView;
        int childNums = getChildCount();

        // l − getLeft() is zero once the frame is set, so positions are relative to this view and
        // start at the padding.
        int childLeft = l - getLeft() + getPaddingLeft(), childRight = r;
        int childTop = t - getTop() + getPaddingTop(), childBottom = b;
        int lineWidth = 0;
        int itemViewWidth;
        int itemViewHeight;
        int lineLeft = childLeft;
        for (int i = 0; i < childNums; i++) {
            itemView = getChildAt(i);
            itemViewWidth = itemView.getMeasuredWidth();
            itemViewHeight = itemView.getMeasuredHeight();
            // A near-full-width child is stretched to the full content width. If the current row
            // already holds chips, it first moves down one row. Afterwards the top advances again,
            // so the next chip starts on a fresh row.
            if (Math.abs(itemViewWidth - measureWidth) <= 3 * mPerTextSize) {
                if (lineWidth == 0) {
                    itemView.layout(childLeft, childTop, childLeft
                            + measureWidth, childTop + itemViewHeight);
                } else {
                    childTop += mVerticalSpace + itemViewHeight;
                    itemView.layout(lineLeft, childTop, lineLeft
                            + measureWidth, childTop + itemViewHeight);
                    childLeft = lineLeft;
                    lineWidth = 0;
                }
                childTop += mVerticalSpace + itemViewHeight;
                continue;
            }
            lineWidth = lineWidth + itemViewWidth + (i > 0 ? mHoricalSpace : 0);
            // Same wrap test as in onMeasure. On overflow the chip moves to the left edge of the
            // next row, and that row's width starts at this chip's width.
            if (lineWidth > measureWidth) {
                childTop += mVerticalSpace + itemViewHeight;
                childLeft = lineLeft;
                lineWidth = itemViewWidth;
            }
            childRight = childLeft + itemViewWidth;
            childBottom = childTop + itemViewHeight;
            itemView.layout(childLeft, childTop, childRight, childBottom);
            childLeft += itemViewWidth + mHoricalSpace;
        }

    }

    /**
     * Data that is not a list removes every chip. A list only adds views, so chips from an earlier
     * call stay unless they were removed first.
     */
    public void updateData(Object data, OnClickListener listener) {
        if (!(data instanceof List)) {
            this.removeAllViews();
            return;
        }
        List<String> allDatas = (List<String>) data;
        // The width is estimated from the screen width minus the homepage padding on both sides,
        // not from this view's measured width.
        int contentWidth = DimenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.search_homepage_padding) * 2;
        int paddings = mContext.getResources().getDimensionPixelSize(R.dimen.search_item_paddingLeft) * 2;
        int lineWidth = 0;
        int total = allDatas.size();
        String value;
        int lineNums = 0;
        for (int i = 0; i < total; i++) {
            value = allDatas.get(i);
            int valueWidth = getTextSize(value);
            // A string at least as wide as the content gets its own row. A wider one is cut with
            // an ellipsis to the content width minus two text sizes, for example 1000 − 60 = 940
            // with 30 px text.
            if (valueWidth >= contentWidth) {
                if (valueWidth > contentWidth) {
                    value = TextUtils.ellipsize(value, mPaint, contentWidth - 2 * mPerTextSize, TextUtils.TruncateAt.END).toString();
                }
                if (lineWidth > 0) {
                    lineWidth = 0;
                    lineNums++;
                    if (lineNums >= mMaxLine) {
                        break;
                    }
                }
                // The chip keeps the original string as its data and shows the possibly shortened
                // string as its title.
                addItemViewImpl(allDatas.get(i), value, listener);
                lineNums++;
                continue;
            } else {
                // A chip's estimated width is its text width plus the left item padding counted
                // twice.
                lineWidth += getTextSize(value) + paddings;
                if (lineWidth > contentWidth) {
                    lineWidth = 0;
                    lineNums++;
                }
            }
            // The check comes before adding, so the chip that would open a row past mMaxLine is
            // not added. With mMaxLine 1, only the first row's chips are added.
            if (lineNums >= mMaxLine) {
                break;
            }
            addItemViewImpl(allDatas.get(i), value, listener);
        }

        invalidate();

    }


    /**
     * The wrapper is stored as the view's tag so that the click listener can get it back from the
     * clicked view.
     */
    private View addItemViewImpl(String data, String title, OnClickListener listener) {
        BlockItemViewWrapper wrapper = new BlockItemViewWrapper();
        View itemView = wrapper.buildView(mContext, data, title);
        itemView.setTag(wrapper);
        itemView.setOnClickListener(listener);
        addView(itemView);
        return itemView;
    }

    /**
     * Returns the text's drawn width in pixels, not its font size.
     */
    private int getTextSize(String value) {
        return (int) mPaint.measureText(value);
    }


}
