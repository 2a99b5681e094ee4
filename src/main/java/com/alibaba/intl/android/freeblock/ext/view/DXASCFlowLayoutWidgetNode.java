package com.alibaba.intl.android.freeblock.ext.view;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXASCFlowLayoutWidgetNode extends DXLayout {

    public static final long DXASCFLOWLAYOUT_ASCFLOWLAYOUT = 1137498251684122618L;


    /**
     * 按照 child设定的宽度来
     *
     * @param child            The DXWidgetNode to measure
     * @param parentWidthSpec  The widthObject requirements for this view
     * @param widthUsed        Extra space that has been used up by the parent
     *                         horizontally (possibly by other children of the parent)
     * @param parentHeightSpec The heightObject requirements for this view
     * @param heightUsed       Extra space that has been used up by the parent
     *                         vertically (possibly by other children of the parent)
     */
    @Override
    public void measureChildWithMargins(DXWidgetNode child, int parentWidthSpec, int widthUsed, int parentHeightSpec, int heightUsed) {
        // Margins plus the space already used are subtracted from the parent spec, and the child's
        // own layout width and height then pick its spec. Without the margins, a child could be
        // measured wide enough to overflow its line.
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthSpec,
                child.getMarginLeft() + child.getMarginRight() + widthUsed, child.getLayoutWidth());
        final int childHeightMeasureSpec
                = getChildMeasureSpec(parentHeightSpec,
                child.getMarginTop() + child.getMarginBottom() + heightUsed, child.getLayoutHeight());

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    /**
     * Position all children within this layout.
     *
     * @param changed This is a new size or position for this layout
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // direction 1 means right-to-left
        boolean rtl = getDirection() == 1;
        // Room for one line. This must match lineMaxWidth in onMeasure, or children would wrap at
        // different points than the measured height assumes.
        int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int usedWidth = 0;

        // In right-to-left mode childLeft is the running right edge and moves leftward; otherwise
        // it is the running left edge.
        int childLeft = rtl ? getMeasuredWidth() - getPaddingLeft() : getPaddingLeft();
        int childTop = getPaddingTop();
        int maxHeightInLine = 0;

        for (int i = 0; i < getVirtualChildCount(); i++) {
            DXWidgetNode child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int childTotalWidth = childWidth + child.getMarginLeft() + child.getMarginRight();

            // Wrap before placing: with maxWidth 300 and margin-box widths 120, 120, 100, the
            // third child starts a new line because 240 + 100 > 300. A child wider than a whole
            // line still goes on its own line and overflows.
            if (usedWidth + childTotalWidth > maxWidth) {
                childLeft = rtl ? getMeasuredWidth() - getPaddingLeft() : getPaddingLeft();
                // A line's height is its tallest child, margins included.
                childTop += maxHeightInLine;
                usedWidth = 0;
                maxHeightInLine = 0;
            }

            // 设置 child 布局
            if (rtl) {
                child.layout(childLeft - childWidth - child.getMarginLeft(), childTop + child.getMarginTop(),
                        childLeft - child.getMarginLeft(), childTop + childHeight + child.getMarginTop());
            } else {
                child.layout(childLeft + child.getMarginLeft(), childTop + child.getMarginTop(),
                        childLeft + childWidth + child.getMarginLeft(), childTop + childHeight + child.getMarginTop());
            }

            // 更新 位置
            usedWidth += childTotalWidth;
            if (rtl) {
                childLeft = childLeft - childTotalWidth;
            } else {
                childLeft = childLeft + childTotalWidth;
            }

            // 更新 最大高度
            maxHeightInLine = Math.max(maxHeightInLine, childHeight + child.getMarginTop() + child.getMarginBottom());
        }
    }

    /**
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link DXWidgetNode.DXMeasureSpec}.
     * @param heightMeasureSpec Vertical space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link DXWidgetNode.DXMeasureSpec}.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = DXWidgetNode.DXMeasureSpec.getSize(widthMeasureSpec);
        int heightSize = DXWidgetNode.DXMeasureSpec.getSize(heightMeasureSpec);

        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();

        // 最终可用 宽高
        int lineMaxWidth = widthSize - widthPadding;
        int lineMaxHeight = heightSize - heightPadding;

        // 每行布局的实际大小
        int lineRealWidth = 0;
        int lineRealHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;

        // Same wrapping rule as onLayout. Both must stay in step, or the measured size will not
        // match where children land.
        for (int i = 0; i < getVirtualChildCount(); i++) {
            DXWidgetNode child = getChildAt(i);
            measureChildWithMargins(child, DXMeasureSpec.makeMeasureSpec(lineMaxWidth, DXMeasureSpec.AT_MOST), 0,
                    DXMeasureSpec.makeMeasureSpec(lineMaxHeight, DXMeasureSpec.AT_MOST), 0);

            int childWidth = child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            int childHeight = child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();

            // 不可用了 换行
            if (usedWidth + childWidth > lineMaxWidth) {
                // Width and height of a line are only known when the next child no longer fits. If
                // the very first child overflows, this adds an empty line of height 0.
                lineRealWidth = Math.max(lineRealWidth, usedWidth);
                usedHeight += lineRealHeight;
                usedWidth = 0;
                lineRealHeight = 0;
            }

            // 更新
            usedWidth += childWidth;
            lineRealHeight = Math.max(lineRealHeight, childHeight);
        }

        // 最后处理一次
        lineRealWidth = Math.max(lineRealWidth, usedWidth);
        usedHeight += lineRealHeight;

        // Padding was taken off to lay out lines and is added back for the view's own size.
        lineRealWidth += widthPadding;
        usedHeight += heightPadding;

        setMeasuredDimension(resolveSize(lineRealWidth, widthMeasureSpec), resolveSize(usedHeight, heightMeasureSpec));
    }

    @Override
    public DXWidgetNode build(Object context) {
        return new DXASCFlowLayoutWidgetNode();
    }


    /**
     * Factory that hands the engine a new, empty node on every call.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXASCFlowLayoutWidgetNode();
        }
    }
}
