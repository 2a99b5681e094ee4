/*
 * Turns the argument array of a DinamicX event into one flat object. build reads an action, a
 * trace name and string trace parameters from the arguments, and also keeps the raw arguments, the
 * event, the runtime context and its native view. It parses a single String, a single JSONObject,
 * or three or more values; any other shape leaves the parsed fields null.
 */
package com.alibaba.intl.android.metapage.runtime;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DXEventData {
    public String action;
    @Deprecated
    public String viewName;
    public Map<String, String> traceInfoParam;
    public String traceInfoName;
    public Map<String, String> extraInfo;
    public View view;
    public Object[] data;
    public DXEvent dxEvent;
    public DXRuntimeContext dxContext;

    public static DXEventData build(DXEvent dxEvent, Object[] data, DXRuntimeContext context) {
        DXEventData eventData = new DXEventData();
        if (context != null) {
            eventData.view = context.getNativeView();
        }
        if (data != null && data.length == 1 && data[0] instanceof String) {
            eventData.action = (String) data[0];
        } else if (data != null && data.length == 1 && data[0] instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) data[0];
                eventData.action = jsonObject.getString("action");
                JSONObject traceInfoJson = jsonObject.getJSONObject("traceInfo");
                if (traceInfoJson != null) {
                    HashMap<String, String> traceParamMap = new HashMap<>();

                    // 基本参数
                    for (String key : traceInfoJson.keySet()) {
                        if (key.equals("name")) {
                            continue;
                        } else if (key.equals("traceCommonArgs")) {
                            Map<String, String> traceCommonArgs = JSON.toJavaObject(traceInfoJson.getJSONObject("traceCommonArgs"), Map.class);
                            if (traceCommonArgs != null) traceParamMap.putAll(traceCommonArgs);
                            continue;
                        } else if (key.equals("param")) {
                            Map<String, String> paramMap = JSON.toJavaObject(traceInfoJson.getJSONObject("param"), Map.class);
                            if (paramMap != null) traceParamMap.putAll(paramMap);
                            continue;
                        }
                        String value = traceInfoJson.getString(key);
                        if (value != null) traceParamMap.put(key, value);
                    }
                    eventData.viewName = eventData.traceInfoName = traceInfoJson.getString("name");
                    eventData.traceInfoParam = traceParamMap;
                    eventData.extraInfo = JSON.toJavaObject(traceInfoJson, Map.class);
                }
            } catch (Exception ignore) {
            }
        } else if (data != null && data.length >= 3) {
            // 首个参数为 action
            try {
                if (data[0] instanceof String) {
                    String action = (String) data[0];
                    // The literal string "null", in any case, counts as absent and leaves the
                    // field null.
                    if (!"null".equalsIgnoreCase(action)) {
                        eventData.action = action;
                    }
                }
                // 第二个参数为 name
                if (data[1] instanceof String) {
                    String name = (String) data[1];
                    if (!"null".equalsIgnoreCase(name)) {
                        eventData.viewName = eventData.traceInfoName = name;
                    }
                }
                HashMap<String, String> traceParamMap = new HashMap<>();
                // Every JSONObject from index 2 on is merged in order, so later objects override
                // earlier keys; other types are skipped. Example: {"open","card",{a:"1"},{a:"2"}}
                // gives action "open", name "card" and params {a:"2"}.
                for (Object param : Arrays.copyOfRange(data, 2, data.length)) {
                    if (param instanceof JSONObject) {
                        traceParamMap.putAll(JSON.toJavaObject((JSONObject) param, Map.class));
                    }
                }
                eventData.traceInfoParam = traceParamMap;
                // extraInfo and traceInfoParam are the same map instance here, so changing one
                // changes the other.
                eventData.extraInfo = traceParamMap;
            }catch (Exception ignore) {
            }
        }
        // These are set after parsing and outside the try blocks, so they are filled even when a
        // branch throws.
        eventData.data = data;
        eventData.dxEvent = dxEvent;
        eventData.dxContext = context;
        return eventData;
    }

}
