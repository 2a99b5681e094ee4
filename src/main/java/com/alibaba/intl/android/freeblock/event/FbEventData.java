package com.alibaba.intl.android.freeblock.event;

import android.view.View;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

/**
 * An event of a view inside a FreeBlock card (click, long click, attach, timer end), as the
 * rendering engine hands it to the page's {@link EventHandler}.
 */
public class FbEventData {
    /** The view the event happened on. */
    public View view;
    /** The route or action the template bound to the view. */
    public String action;
    /** The name the template gave the view. */
    public String viewName;
    /** Extra values the template bound to the view, tracking values among them. */
    public Map<String, String> extraInfo;
    /** The arguments of the template's event expression. */
    public Object[] data;
    /** The engine's context of the card (DinamicX cards only). */
    public DXRuntimeContext dxContext;
    /** The engine's event (DinamicX cards only). */
    public DXEvent dxEvent;
    /** The tracking name the template gave the view. */
    public String traceInfoName;
    /** The tracking values the template gave the view. */
    public Map<String, String> traceInfoParam;
}
