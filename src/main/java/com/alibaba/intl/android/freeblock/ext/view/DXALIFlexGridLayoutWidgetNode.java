/*
 * Lays children out as a grid of columnCount equal-width columns. onMeasure gives every child
 * exactly one column's width, bounds its height by the content height, and adds up the tallest
 * child of each row. onLayout then walks the same rows, placing children left to right, or from
 * the right edge in right-to-left direction, stepping one column width per child and one row
 * height per row. A row's height is its tallest child plus vertical margins.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALIFlexGridLayoutWidgetNode extends DXLayout {

    public static final long DXALIFLEXGRIDLAYOUT_ALIFLEXGRIDLAYOUT = 1529108883212030586L;
    public static final long DXALIFLEXGRIDLAYOUT_COLUMNCOUNT = 4480460401770252962L;

    private int columnCount;

    @Override
    public void measureChildWithMargins(
            DXWidgetNode child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The child's margins are subtracted from its available space before its layout width and
        // height are applied against the parent spec.
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                widthUsed + child.getMarginLeft() + child.getMarginRight(), child.getLayoutWidth()),
                getChildMeasureSpec(parentHeightMeasureSpec,
                        heightUsed + child.getMarginTop() + child.getMarginBottom(), child.getLayoutHeight()));
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isShallowClone) {
        if (!(dxWidgetNode instanceof DXALIFlexGridLayoutWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, isShallowClone);
        DXALIFlexGridLayoutWidgetNode gridLayoutWidgetNode = (DXALIFlexGridLayoutWidgetNode) dxWidgetNode;
        columnCount = gridLayoutWidgetNode.columnCount;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a positive column count, no child is positioned at all.
        if (columnCount <= 0) {
            return;
        }
        // direction 1 is right-to-left
        boolean isRtl = getDirection() == 1;
        // For example, a measured width of 330 with padding 15 on each side and 3 columns gives
        // columns of 100.
        int columnWidth = Math.max(0, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columnCount);
        int offsetX = isRtl ? getMeasuredWidth() - getPaddingLeft() : getPaddingLeft();
        int offsetY = getPaddingTop();
        int offsetHeight = 0;
        for (int i = 0; i < getVirtualChildCount(); i++) {
            // Starting a new row resets x to the start edge and moves y down by the height of the
            // previous row.
            if (i % columnCount == 0) {
                offsetX = isRtl ? getMeasuredWidth() - getPaddingLeft() : getPaddingLeft();
                offsetY = offsetY + offsetHeight;
                offsetHeight = 0;
            }

            DXWidgetNode child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            // In right-to-left mode the child ends at offsetX, with its left margin on its right
            // side.
            int x = isRtl ? offsetX - measuredWidth - child.getMarginLeft() : offsetX + child.getMarginLeft();
            int y = offsetY + child.getMarginTop();
            child.layout(x, y, x + measuredWidth, y + measuredHeight);

            offsetX = isRtl ? offsetX - columnWidth : offsetX + columnWidth;
            offsetHeight = Math.max(offsetHeight, measuredHeight + child.getMarginTop() + child.getMarginBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = DXMeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int parentHeight = DXMeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // With columnCount 0, each child gets the whole content width. Since no row breaks happen
        // below, the height becomes that of the tallest child.
        int blockWidth = Math.max(0, columnCount > 0 ? parentWidth / columnCount : parentWidth);

        int totalHeight = 0;
        int maxHeight = 0;
        for (int i = 0; i < getVirtualChildCount(); i++) {
            if (columnCount != 0 && i % columnCount == 0) {
                totalHeight += maxHeight;
                maxHeight = 0;
            }

            //指定子node的width和height
            DXWidgetNode child = getChildAt(i);
            int widthSpec = DXMeasureSpec.makeMeasureSpec(blockWidth, DXMeasureSpec.EXACTLY);
            // Each child may be as tall as the full content height, not just the space left after
            // earlier rows.
            int heightSpec = DXMeasureSpec.makeMeasureSpec(parentHeight, DXMeasureSpec.AT_MOST);
            measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom());
        }
        // Adds the last row, which the loop never closes. For example, five children in 2 columns
        // with heights 40, 60, 50, 30 and 20 give rows of 60, 50 and 20, for a total of 130 plus
        // padding.
        if (maxHeight > 0) {
            totalHeight += maxHeight;
        }

        int measuredHeight = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthMeasureSpec, resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        // The new value takes effect at the next measure and layout, and clones copy it.
        if (key == DXALIFLEXGRIDLAYOUT_COLUMNCOUNT) {
            columnCount = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public DXWidgetNode build(Object context) {
        return new DXALIFlexGridLayoutWidgetNode();
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXALIFlexGridLayoutWidgetNode();
        }
    }
}
