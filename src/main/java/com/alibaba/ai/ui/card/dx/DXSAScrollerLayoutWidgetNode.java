/*
 * Extends the DinamicX scroller layout and adds one field, traceArgs, which onClone copies from
 * the source node. Creation, rendering, event binding, measuring and layout all pass straight
 * through to DXScrollerLayout. Both build and the nested Builder return a fresh instance.
 */
package com.alibaba.ai.ui.card.dx;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXScrollerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXSAScrollerLayoutWidgetNode extends DXScrollerLayout {

    public static final long DXSASCROLLERLAYOUT_SASCROLLERLAYOUT = 6437535008975217000L;
    public static final long DXSASCROLLERLAYOUT_TRACEARGS = -5120066216294075483L;

    /**
     * Held as a plain Object with no type check. Cloning copies the reference, so the clone and
     * its source share the same object.
     */
    private Object traceArgs;

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean superCloneProperties) {
        // As in the other nodes here, a null or differently typed source also skips super.onClone,
        // which leaves the clone with default values.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXSAScrollerLayoutWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, superCloneProperties);
        DXSAScrollerLayoutWidgetNode ins = ((DXSAScrollerLayoutWidgetNode) oldWidgetNode);
        traceArgs = ins.traceArgs;
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXSAScrollerLayoutWidgetNode();
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXSAScrollerLayoutWidgetNode();
        }
    }
}
