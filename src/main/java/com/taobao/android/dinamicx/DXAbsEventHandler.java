package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/** Base of the event handlers registered on an engine: both callbacks do nothing by default. */
public class DXAbsEventHandler implements IDXEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
    }

    @Override
    public void prepareBindEventWithArgs(Object[] p0, DXRuntimeContext dXRuntimeContext) {
    }
}
