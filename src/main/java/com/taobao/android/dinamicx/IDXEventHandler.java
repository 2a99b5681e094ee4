package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A handler for a custom event of a card template: handleEvent runs when the event fires,
 * prepareBindEventWithArgs when the event is bound to its view.
 */
public interface IDXEventHandler {

    void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);

    void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
