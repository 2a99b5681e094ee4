package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXSimpleRenderPipeline {
    public Object renderWidgetNode(DXWidgetNode p0, Object p1, Object p2, DXRuntimeContext p3, int p4, int p5, int p6, int p7, int p8) {
        return null;
    }
}
