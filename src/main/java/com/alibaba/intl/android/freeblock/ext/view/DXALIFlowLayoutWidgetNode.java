/*
 * Lays out child nodes as left-to-right rows that wrap at the container width, counting each
 * child's margins. Measuring sums the tallest child of each row and takes the widest row as the
 * content size; layout reruns the same wrapping with the real width, collecting each row in
 * mLineNodes and placing it through layoutLineViews before moving the top down by that row's
 * height. Each layout also hooks the node up as check listener on any DXALICheckedTagWidgetNode
 * child, so singleChoice can keep one tag checked by clearing the rest.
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

public class DXALIFlowLayoutWidgetNode extends DXLayout implements DXALICheckedTagWidgetNode.OnCheckedChangeListener {

    public static final long DXALIFLOWLAYOUT_ALIFLOWLAYOUT = 8645602977428496121L;
    public static final long DXALIFLOWLAYOUT_ORIENTATION = -7199229155167727177L;
    /**
     * Attribute keys matched in onSetIntAttribute and getDefaultValueForIntAttr; both resolve to 0
     * by default.
     */
    public static final long DXALIFLOWLAYOUT_SINGLECHOICE = 414764151071705305L;

    public static final int DXALIFLOWLAYOUT_ORIENTATION_HORIZONTAL = 0;
    public static final int DXALIFLOWLAYOUT_ORIENTATION_VERTICAL = 1;
    private int orientation = DXALIFLOWLAYOUT_ORIENTATION_HORIZONTAL;
    /**
     * Set true by any nonzero value; read only when a child tag reports a check.
     */
    private boolean singleChoice = false;

    /**
     * Holds the children of the row being assembled during onLayout; emptied before the first row
     * and after each placed row.
     */
    private List<DXWidgetNode> mLineNodes = new ArrayList<>();

    /**
     * Starts each row at x 0 and places children side by side after their margins. A child's right
     * edge never passes the container width minus its right margin, though the next left still
     * moves by the unclamped width: width 80, child 90 wide, margins 0 gives right 80 and next
     * left 90.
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
        // A null or foreign source makes this return before super.onClone runs, leaving every
        // field untouched.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXALIFlowLayoutWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, recursive);
        DXALIFlowLayoutWidgetNode n = (DXALIFlowLayoutWidgetNode) oldWidgetNode;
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
            // Children see the parent's whole width spec; whether they fit on the current row is
            // judged after measuring.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidthTotal = child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
            int childHightTotal = child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();

            // Width 60 with child widths 30, 30, 20: the first two fill exactly 60 and stay
            // together because the test is strictly greater; the third closes that row, making
            // lineWidthMax 60.
            if (lineWidthUsed + childWidthTotal > sizeWidth) { //换行
                // The inner max also counts a lone child wider than sizeWidth when it closes an
                // empty row.
                lineWidthMax = Math.max(lineWidthMax, Math.max(lineWidthUsed, childWidthTotal));
                highSum += lineHeightused;
                lineWidthUsed = childWidthTotal;
                lineHeightused = childHightTotal;
            } else { //不换行
                lineHeightused = Math.max(lineHeightused, childHightTotal);
                lineWidthUsed += childWidthTotal;
            }
        }
        // The open last row is only accounted for after the loop, both here and in the height sum
        // below.
        lineWidthMax = Math.max(lineWidthMax, lineWidthUsed);
        int measuredWidth = widthMode == View.MeasureSpec.EXACTLY ? sizeWidth : lineWidthMax;
        // EXACTLY specs keep their size; any other mode reports the summed row heights, which are
        // 0 when every child is GONE.
        int measuredHeight = heightMode == View.MeasureSpec.EXACTLY ? sizeHeight : highSum + lineHeightused;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getWidth gives the laid-out width, so wrapping follows the final bounds rather than the
        // measure spec.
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
            // An oversized first child finds an empty row: the flush places nothing and adds 0 to
            // top_, so that child starts the same row.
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
        // The loop only flushes when a row overflows, so the last row is placed here.
        layoutLineViews(top_);

        // Runs after placement on every pass and for every child regardless of visibility.
        for (int i = 0; i < getChildrenCount(); ++i) {
            DXWidgetNode child = getChildAt(i);
            if (child instanceof DXALICheckedTagWidgetNode) {
                ((DXALICheckedTagWidgetNode) child).setOnCheckedChangeListener(this);
            }

        }
    }

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXALIFlowLayoutWidgetNode();
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALIFLOWLAYOUT_ORIENTATION) {
            this.orientation = value;
        } else if (key == DXALIFLOWLAYOUT_SINGLECHOICE) {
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
        if (attrName == DXALIFLOWLAYOUT_ORIENTATION) {
            return DXALIFLOWLAYOUT_ORIENTATION_HORIZONTAL;
        } else if (attrName == DXALIFLOWLAYOUT_SINGLECHOICE) {
            return 0;
        } else {
            return super.getDefaultValueForIntAttr(attrName);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onCheckedChanged(DXALICheckedTagWidgetNode node, boolean isChecked) {
        // Clears all tags, node included, then rechecks node and requests a new layout. Unchecks
        // and non-singleChoice events pass through untouched.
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
     * Factory handed to the rendering engine; each call yields a fresh node.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXALIFlowLayoutWidgetNode();
        }
    }
}
