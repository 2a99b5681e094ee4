/*
 * Forwards DinamicX event-chain events to the app's EventHandler. After the base handler runs, it
 * reads three positional args: a chain name string at index 0, an arbitrary chain payload at index
 * 1, and a JSONObject of trace values at index 2. These are packed with the native view into
 * FbEventChainData. Events without a runtime context or native view are dropped after base
 * handling.
 */
package com.alibaba.intl.android.freeblock.engine.dinamic.impl;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXEventChainEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Dx 事件链处理
 */
public class FBDXEventChainEventHandler extends DXEventChainEventHandler {

    private final EventHandler mEventHandler;

    public FBDXEventChainEventHandler(EventHandler mEventHandler) {
        this.mEventHandler = mEventHandler;
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // The base handling runs first and always, even for events that are then dropped for lack
        // of a view.
        super.handleEvent(dxEvent, args, dxRuntimeContext);
        if (dxRuntimeContext == null || dxRuntimeContext.getNativeView() == null) {
            return;
        }

        View view = dxRuntimeContext.getNativeView();
        Map<String, String> traceInfo = new HashMap<>();
        // Defaults used when args is null, too short or of the wrong type: an empty name, a null
        // payload and an empty trace map.
        String chainName = "";
        Object chainInfo = null;
        if (args != null) {
            if (args.length > 0) {
                Object param = args[0];
                // A non-string first argument leaves the chain name empty.
                if (param instanceof String) {
                    chainName = (String) param;
                }
            }

            if (args.length > 1) {
                chainInfo = args[1];
            }

            if (args.length > 2) {
                Object param = args[2];
                if (param instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) param;
                    // Entries with null values are skipped and the rest are stored via toString,
                    // e.g. {"a":1,"b":null} yields {"a":"1"}.
                    jsonObject.entrySet().forEach(stringEntry -> {
                        if (stringEntry.getValue() != null) {
                            traceInfo.put(stringEntry.getKey(), stringEntry.getValue().toString());
                        }
                    });
                }
            }
        }

        FbEventChainData eventChainData = new FbEventChainData();
        eventChainData.view = view;
        eventChainData.chainName = chainName;
        eventChainData.eventChainData = chainInfo;
        eventChainData.traceInfo = traceInfo;
        // Without a handler the data is built but delivered nowhere.
        if (mEventHandler != null) {
            mEventHandler.onEventChainCallback(eventChainData);
        }
    }
}
