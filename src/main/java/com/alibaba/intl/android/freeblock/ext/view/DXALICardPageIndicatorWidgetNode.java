/*
 * Drives a row of page dots for a paged container. Template attributes arrive through
 * onSetIntAttribute as int values keyed by the long constants and are kept in the fields,
 * onMeasure sizes the row from them, and onRenderView copies every value into a
 * DXALICardPageIndicatorView. After rendering, onEvent keeps pageIndex in step with page-change
 * and scroll events and forwards the new index or the scroll progress to that native view. The
 * node's pageIndex and the view's index are updated together, so later renders and clones start
 * from the page last reported.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXPageChangeEvent;
import com.taobao.android.dinamicx.expression.event.DXScrollEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALICardPageIndicatorWidgetNode extends DXWidgetNode {

    /**
     * Attribute keys, compared by value in onSetIntAttribute and getDefaultValueForIntAttr.
     */
    public static final long DXALICARDPAGEINDICATOR_ALICARDPAGEINDICATOR = -8930144359157858946L;
    public static final long DXALICARDPAGEINDICATOR_ITEMCORNERRADIUS = -4999495817306018928L;
    public static final long DXALICARDPAGEINDICATOR_ITEMHEIGHT = -889779179579457774L;
    public static final long DXALICARDPAGEINDICATOR_ITEMMARGIN = -884050990290307049L;
    public static final long DXALICARDPAGEINDICATOR_ITEMSELECTEDCOLOR = -5868957515601426200L;
    public static final long DXALICARDPAGEINDICATOR_ITEMSELECTEDHEIGHT = -3392197159779921597L;
    public static final long DXALICARDPAGEINDICATOR_ITEMSELECTEDWIDTH = -5857534892499797015L;
    public static final long DXALICARDPAGEINDICATOR_ITEMUNSELECTEDCOLOR = -5823274969801937971L;
    public static final long DXALICARDPAGEINDICATOR_ITEMWIDTH = -5480582194049152328L;
    public static final long DXALICARDPAGEINDICATOR_PAGECOUNT = 7816476278377541039L;
    public static final long DXALICARDPAGEINDICATOR_PAGEINDEX = 7816489696776271262L;

    /**
     * The size fields are floats, but onSetIntAttribute only assigns them int attribute values and
     * onClone only copies them.
     */
    private float itemCornerRadius;
    private float itemHeight;
    private float itemMargin;
    private int itemSelectedColor = 0xffffffff;
    private float itemSelectedHeight;
    private float itemSelectedWidth;
    private int itemUnselectedColor = 0xffffffff;
    private float itemWidth;
    private int pageCount = 0;
    private int pageIndex = 0;

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isShallowClone) {
        // A node of another type is ignored entirely, including the base-class copy.
        if (!(dxWidgetNode instanceof DXALICardPageIndicatorWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, isShallowClone);
        DXALICardPageIndicatorWidgetNode indicatorWidgetNode = (DXALICardPageIndicatorWidgetNode) dxWidgetNode;
        this.itemCornerRadius = indicatorWidgetNode.itemCornerRadius;
        this.itemHeight = indicatorWidgetNode.itemHeight;
        this.itemMargin = indicatorWidgetNode.itemMargin;
        this.itemSelectedColor = indicatorWidgetNode.itemSelectedColor;
        this.itemSelectedHeight = indicatorWidgetNode.itemSelectedHeight;
        this.itemSelectedWidth = indicatorWidgetNode.itemSelectedWidth;
        this.itemUnselectedColor = indicatorWidgetNode.itemUnselectedColor;
        this.itemWidth = indicatorWidgetNode.itemWidth;
        this.pageCount = indicatorWidgetNode.pageCount;
        this.pageIndex = indicatorWidgetNode.pageIndex;
    }

    @Override
    public boolean onEvent(DXEvent event) {
        // The base class handles events first. Only unhandled events reach the indicator logic,
        // and nothing happens unless the rendered native view is an indicator view.
        if (super.onEvent(event)) {
            return true;
        }

        DXALICardPageIndicatorView indicatorView = null;
        if (getDXRuntimeContext() != null) {
            View view = getDXRuntimeContext().getNativeView();
            if (view instanceof DXALICardPageIndicatorView) {
                indicatorView = (DXALICardPageIndicatorView) view;
            }
        }
        if (indicatorView == null) {
            return false;
        }

        if (event instanceof DXPageChangeEvent) {
            int pageIndex = ((DXPageChangeEvent) event).pageIndex;
            // An out-of-range index is ignored and the event is reported as unhandled. With
            // pageCount 0, every page change is rejected.
            if (pageIndex >= 0 && pageIndex < this.pageCount) {
                this.pageIndex = pageIndex;
                indicatorView.setPageIndex(pageIndex);
                return true;
            }
        } else if (event instanceof DXScrollEvent) {
            DXScrollEvent scrollEvent = (DXScrollEvent) event;
            int offsetX = scrollEvent.getOffsetX();
            int scrollWidth = scrollEvent.getScrollerSize().width;
            if (scrollWidth > 0) {
                // Progress is the offset measured in page widths, clamped to 0..pageCount-1. For
                // example, offsetX 750 over width 500 gives 1.5, which stays 1.5 with pageCount 3.
                // With pageCount 0 or 1 the upper bound falls to -1 or 0, and the max makes
                // progress 0.
                float progress = Math.max(0, Math.min(offsetX / (float) scrollWidth, pageCount - 1));
                // The index moves only when progress is more than a whole page away from it. For
                // example, pageIndex 0 with progress 1.5 rounds to 2, while progress 0.8 leaves
                // pageIndex at 0 and only the continuous progress below reaches the view.
                if (Math.abs(progress - pageIndex) > 1) {
                    int newPageIndex = Math.round(progress);
                    if (newPageIndex != pageIndex &&
                            newPageIndex >= 0 && newPageIndex < pageCount) {
                        pageIndex = newPageIndex;
                        indicatorView.setPageIndex(newPageIndex);
                    }
                }
                // Progress is sent on every scroll with a positive width, whether or not the index
                // changed. A zero or negative width falls through to return false.
                indicatorView.updateScrollProgress(progress);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onMeasure(int width, int height) {
        // Every page except the selected one takes itemWidth plus one margin, and the selected one
        // takes itemSelectedWidth. For example, 3 pages with itemWidth 6, margin 4 and selected
        // width 12 give 2*6 + 2*4 + 12 = 32.
        float measuredWidth = itemWidth * (pageCount - 1) + (pageCount - 1) * itemMargin + itemSelectedWidth;
        // The height fits whichever item is taller. Both sizes are truncated to int and then
        // reconciled with the parent's specs by resolveSize.
        float measuredHeight = Math.max(itemHeight, itemSelectedHeight);
        this.setMeasuredDimension(resolveSize((int) measuredWidth, width), resolveSize((int) measuredHeight, height));
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof DXALICardPageIndicatorView) {
            DXALICardPageIndicatorView indicatorView = (DXALICardPageIndicatorView) view;
            // Every value is pushed on each render, so a reused view reflects this node.
            // initIndicator is called last, after all values are set.
            indicatorView.setItemCornerRadius(itemCornerRadius);
            indicatorView.setItemWidth(itemWidth);
            indicatorView.setItemHeight(itemHeight);
            indicatorView.setItemSelectedWidth(itemSelectedWidth);
            indicatorView.setItemSelectedHeight(itemSelectedHeight);
            indicatorView.setItemMargin(itemMargin);
            indicatorView.setItemSelectedColor(itemSelectedColor);
            indicatorView.setItemUnselectedColor(itemUnselectedColor);
            indicatorView.setPageCount(pageCount);
            indicatorView.setPageIndex(pageIndex);
            indicatorView.initIndicator();
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        // Keys not listed here go to the base class, and size values are widened from int to
        // float.
        if (key == DXALICARDPAGEINDICATOR_ITEMCORNERRADIUS) {
            itemCornerRadius = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMHEIGHT) {
            itemHeight = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMMARGIN) {
            itemMargin = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMSELECTEDCOLOR) {
            itemSelectedColor = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMSELECTEDHEIGHT) {
            itemSelectedHeight = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMSELECTEDWIDTH) {
            itemSelectedWidth = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMUNSELECTEDCOLOR) {
            itemUnselectedColor = value;
        } else if (key == DXALICARDPAGEINDICATOR_ITEMWIDTH) {
            itemWidth = value;
        } else if (key == DXALICARDPAGEINDICATOR_PAGECOUNT) {
            pageCount = value;
        } else if (key == DXALICARDPAGEINDICATOR_PAGEINDEX) {
            pageIndex = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    public DXWidgetNode build(Object context) {
        return new DXALICardPageIndicatorWidgetNode();
    }

    public int getDefaultValueForIntAttr(long key) {
        // These defaults mirror the field initializers: opaque white (all bits set) for both
        // colors, and 0 for count and index. Size keys fall back to the base default.
        if (key == DXALICARDPAGEINDICATOR_ITEMSELECTEDCOLOR) {
            return 0xffffffff;

        } else if (key == DXALICARDPAGEINDICATOR_ITEMUNSELECTEDCOLOR) {
            return 0xffffffff;

        } else if (key == DXALICARDPAGEINDICATOR_PAGECOUNT) {
            return 0;

        } else if (key == DXALICARDPAGEINDICATOR_PAGEINDEX) {
            return 0;
        }

        return super.getDefaultValueForIntAttr(key);
    }

    public void onBindEvent(Context context, View view, long event) {
        super.onBindEvent(context, view, event);
    }

    @Override
    public View onCreateView(Context context) {
        return new DXALICardPageIndicatorView(context);
    }

    /**
     * Builder for the template engine. Like build, it returns a new node holding the field
     * defaults.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXALICardPageIndicatorWidgetNode();
        }
    }
}
