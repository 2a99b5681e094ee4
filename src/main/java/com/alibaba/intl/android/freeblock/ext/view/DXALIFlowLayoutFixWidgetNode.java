/*
 * Arranges child nodes in a wrapping flow: visible children go left to right with their margins,
 * and a child starts a new row when it would pass the container width. onMeasure walks the
 * children once to size the container from the widest row and the summed row heights. onLayout
 * repeats the same walk against the assigned width, gathering each row in mLineNodes and passing
 * it to layoutLineViews with the running row top. After layout the node registers itself as check
 * listener on its DXALICheckedTagWidgetNode children, so with singleChoice set, checking one tag
 * unchecks the others.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class DXALIFlowLayoutFixWidgetNode extends DXLayout implements DXALICheckedTagWidgetNode.OnCheckedChangeListener {

    public static final long DXALIFLOWLAYOUTFIX_ALIFLOWLAYOUTFIX = 6121529136567177251L;
    public static final long DXALIFLOWLAYOUTFIX_ORIENTATION = -7199229155167727177L;
    public static final long DXALIFLOWLAYOUTFIX_SINGLECHOICE = 414764151071705305L;

    public static final int DXALIFLOWLAYOUTFIX_ORIENTATION_HORIZONTAL = 0;
    public static final int DXALIFLOWLAYOUTFIX_ORIENTATION_VERTICAL = 1;
    private int orientation = 0;
    /**
     * Any nonzero int from onSetIntAttribute turns this on; only onCheckedChanged reads it.
     */
    private boolean singleChoice = false;

    /**
     * Scratch list for the row being built in onLayout; cleared at the start of each layout and
     * after each row is placed, so its contents mean nothing outside onLayout.
     */
    private List<DXWidgetNode> mLineNodes = new ArrayList<>();

    /**
     * Places the current row from x 0, offsetting each child by its left and top margins. The
     * right edge is clamped to the container width minus the right margin, but currentLeft still
     * advances by the full width; e.g. width 100, child 120 wide with 5 margins gives left 5,
     * right min(125, 95) = 95.
     */
    private void layoutLineViews(int top) {
        int currentLeft = 0;
        for (int i = 0; i < mLineNodes.size(); ++i) {
            DXWidgetNode node = mLineNodes.get(i);
            if (node.getVisibility() == View.GONE) {
                continue;
            }
            int left = currentLeft + node.getMarginLeft();
            int t = top + node.getMarginTop();
            node.layout(left, t, Math.min(left + node.getMeasuredWidth(), getWidth() - node.getMarginRight()), t + node.getMeasuredHeight());
            currentLeft += node.getMeasuredWidth() + node.getMarginLeft() + node.getMarginRight();
        }
    }


    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean recursive) {
        // Returns before super.onClone when the source is null or another type, so no state is
        // copied at all, base state included.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXALIFlowLayoutFixWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, recursive);
        DXALIFlowLayoutFixWidgetNode n = (DXALIFlowLayoutFixWidgetNode) oldWidgetNode;
        orientation = n.orientation;
        singleChoice = n.singleChoice;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int highSum = 0; //行最大高度之和

        int childCount = getChildrenCount();

        int lineWidthUsed = 0; //记录当前行 宽度的使用情况
        int lineHeightused = 0;//记录当前行 的最大高度
        int lineWidthMax = 0; //item 最宽的长度

        //遍历所以的孩子，根据每个孩子的宽度，按照一行能放多少个孩子规则，提前进行尺寸测量
        for (int i = 0; i < childCount; i++) {
            DXWidgetNode child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Each child is measured against the full parent specs with no space used, so wrapping
            // is decided afterwards from its margin-inclusive size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidthTotal = child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            int childHightTotal = child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();

            // With sizeWidth 100 and child widths 40, 50, 30 (heights 20, 25, 10): 40 and 50 share
            // a row (used 90, height 25); 30 would make 120, so the row closes with lineWidthMax
            // 90 and highSum 25, and the new row starts at 30 wide and 10 tall.
            if (lineWidthUsed + childWidthTotal > sizeWidth) { //换行
                lineWidthMax = Math.max(lineWidthMax, Math.max(lineWidthUsed, childWidthTotal));
                highSum += lineHeightused;
                lineWidthUsed = childWidthTotal;
                lineHeightused = childHightTotal;
            } else { //不换行
                lineHeightused = Math.max(lineHeightused, childHightTotal);
                lineWidthUsed += childWidthTotal;
            }
        }
        // The last row is never closed inside the loop, so its width is folded in here and its
        // height is added below; the example ends at 90 by 35. With no visible children both are
        // 0.
        lineWidthMax = Math.max(lineWidthMax, lineWidthUsed);
        // Only EXACTLY keeps the parent size; AT_MOST and UNSPECIFIED both report the content
        // size, even past an AT_MOST limit.
        int measuredWidth = widthMode == View.MeasureSpec.EXACTLY ? sizeWidth : lineWidthMax;
        int measuredHeight = heightMode == View.MeasureSpec.EXACTLY ? sizeHeight : highSum + lineHeightused;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rows break against the width actually assigned, which can differ from sizeWidth in
        // onMeasure.
        int myWidth = getWidth();
        mLineNodes.clear();

        int lineWidthUsed = 0;  //记录当前行 的使用情况
        int lineHeightused = 0; //记录当前行的最大高度
        int top_ = 0; //每一行的动态的top

        //遍历所以的孩子，根据每个孩子的宽度，按照一行能放多少个孩子规则，提前进行布局
        int childCount = getChildrenCount();
        for (int i = 0; i < childCount; ++i) {
            DXWidgetNode child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidthTotal = child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            int childHightTotal = child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();
            // If the first child of a row is already too wide, the row is empty, so nothing is
            // placed and top_ grows by 0; the wide child then sits alone at the same top.
            if (lineWidthUsed + childWidthTotal > myWidth) {
                layoutLineViews(top_);
                top_ += lineHeightused;
                mLineNodes.clear();
                /*---------这是开启新的一行--------*/
                lineWidthUsed = 0;//新起一行 ,行使用宽度置为0
                lineHeightused = 0;//新起一行,最大行高度置为0
            }
            /*---------这是正常叠加--------*/
            lineWidthUsed += childWidthTotal;
            lineHeightused = Math.max(lineHeightused, childHightTotal);
            mLineNodes.add(child);
        }
        // Flushes the final row, which the loop leaves unplaced.
        layoutLineViews(top_);

        // Listeners are set on every layout pass over all children, GONE ones too, so tags added
        // later are wired once laid out.
        for (int i = 0; i < getChildrenCount(); ++i) {
            DXWidgetNode child = getChildAt(i);
            if (child instanceof DXALICheckedTagWidgetNode) {
                ((DXALICheckedTagWidgetNode) child).setOnCheckedChangeListener(this);
            }

        }
    }


    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXALIFlowLayoutFixWidgetNode();
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALIFLOWLAYOUTFIX_ORIENTATION) {
            this.orientation = value;
        } else if (key == DXALIFLOWLAYOUTFIX_SINGLECHOICE) {
            this.singleChoice = value != 0;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }


    @Override
    public View onCreateView(Context context) {
        return new DXNativeFrameLayout(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    @Override
    public int getDefaultValueForIntAttr(long attrName) {
        if (attrName == DXALIFLOWLAYOUTFIX_ORIENTATION) {
            return DXALIFLOWLAYOUTFIX_ORIENTATION_HORIZONTAL;
        }else if (attrName == DXALIFLOWLAYOUTFIX_SINGLECHOICE) {
            return 0;
        }else {
            return super.getDefaultValueForIntAttr(attrName);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onCheckedChanged(DXALICheckedTagWidgetNode node, boolean isChecked) {
        // The loop also unchecks node itself, which is why it is checked again after. Unchecking,
        // or singleChoice off, changes nothing here.
        if (singleChoice && isChecked) {
            for (int i = 0; i < getChildrenCount(); ++i) {
                DXWidgetNode child = getChildAt(i);
                if (child instanceof DXALICheckedTagWidgetNode) {
                    ((DXALICheckedTagWidgetNode) child).setChecked(false);
                }
            }
            node.setChecked(true);

            requestLayout();
        }
    }

    /**
     * Registered factory returning a new node, the same as build.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXALIFlowLayoutFixWidgetNode();
        }
    }
}
