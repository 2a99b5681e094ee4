/*
 * Carries a selling-points list, loop duration, default text size and default text color, set
 * through the attribute setters and copied on clone. At render time it converts the list into
 * SellingPoint objects and passes everything to DXNativeLoopSellingPointsView.updateHintLoopItems.
 * Measuring and event binding are left to the base class.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.List;

public class DXALILoopSellingPointsViewWidgetNode extends DXWidgetNode {

    /**
     * Attribute keys matched in the setters below; keys not handled there go to the superclass.
     */
    public final static long DXALILOOPSELLINGPOINTSVIEW_ONEXPOSEITEM = 1466633853720410092L;
    public final static long DXALILOOPSELLINGPOINTSVIEW_LOOPDURATION = 2420573609071586060L;
    public final static long DXALILOOPSELLINGPOINTSVIEW_DATALIST = 2034718913754788926L;
    public final static long DXALILOOPSELLINGPOINTSVIEW_DEFAULTTEXTCOLOR = 5360960070363286681L;
    public final static long DXALILOOPSELLINGPOINTSVIEW_DEFAULTTEXTSIZE = 9205449001844574260L;
    public final static long DXALILOOPSELLINGPOINTSVIEW_ALILOOPSELLINGPOINTSVIEW = 414962847813418862L;
    /**
     * 列表数据
     */
    private JSONArray dataList;
    private int defaultTextColor;
    private int defaultTextSize;
    private int loopDuration;

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object tag) {
            return new DXALILoopSellingPointsViewWidgetNode();
        }
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        // Sources of another type are ignored entirely, including the base-class fields.
        if (widgetNode == null || !(widgetNode instanceof DXALILoopSellingPointsViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isClone);
        DXALILoopSellingPointsViewWidgetNode that = (DXALILoopSellingPointsViewWidgetNode) widgetNode;
        // The JSONArray reference is shared with the source node rather than duplicated.
        this.dataList = that.dataList;
        this.defaultTextColor = that.defaultTextColor;
        this.defaultTextSize = that.defaultTextSize;
        this.loopDuration = that.loopDuration;
    }

    @Override
    public View onCreateView(Context context) {
        return new DXNativeLoopSellingPointsView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof DXNativeLoopSellingPointsView) {
            DXNativeLoopSellingPointsView sellingPointsView = (DXNativeLoopSellingPointsView) view;
            // With no list set the view is not updated and keeps its previous items; fastjson maps
            // each array element to a SellingPoint.
            if (dataList != null) {
                List<DXNativeLoopSellingPointsView.SellingPoint> sellingPoints = dataList.toJavaList(DXNativeLoopSellingPointsView.SellingPoint.class);
                // Values are passed as stored, so unset duration, size or color arrive as 0.
                sellingPointsView.updateHintLoopItems(loopDuration, defaultTextSize, defaultTextColor, sellingPoints);
            }
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventType) {
        super.onBindEvent(context, view, eventType);
        // 不绑定事件
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetIntAttribute(long index, int value) {
        if (index == DXALILOOPSELLINGPOINTSVIEW_DEFAULTTEXTCOLOR) {
            this.defaultTextColor = value;
        } else if (index == DXALILOOPSELLINGPOINTSVIEW_DEFAULTTEXTSIZE) {
            this.defaultTextSize = value;
        } else if (index == DXALILOOPSELLINGPOINTSVIEW_LOOPDURATION) {
            this.loopDuration = value;
        } else {
            super.onSetIntAttribute(index, value);
        }

    }

    @Override
    public void onSetListAttribute(long index, JSONArray value) {
        // Only the data list comes in as a list attribute; the other list keys are handled by the
        // superclass.
        if (index == DXALILOOPSELLINGPOINTSVIEW_DATALIST) {
            this.dataList = value;
        } else {
            super.onSetListAttribute(index, value);
        }
    }

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXALILoopSellingPointsViewWidgetNode();
    }

}
