/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.eventchain): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXEventChainEventHandler {
    public void handleEvent(DXEvent p0, Object[] p1, DXRuntimeContext p2) {
    }
}
