/*
 * Relays named page events from firers to registered listener callbacks, with optional sticky
 * delivery. addListener keeps each callback alive in a per-event list, and fireEvent tags the
 * payload and notifies every callback in that list. A sticky event fired before anyone listens is
 * parked with the firer's callback, then replayed through fireEvent by the next matching
 * addListener.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageEventApi extends ApiPlugin {

    public static final String CLASS_NAME = "QAPPageEventCenter";
    public static final String RESULT_EVENT = "onResultEvent";
    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";
    private final String mTAG = "PageEventApi";
    /**
     * Maps an event name to the callbacks listening for it; a list is only created by addListener,
     * so any present list holds at least one callback.
     */
    private Map<String, List<CallbackContext>> callbackContextMap = new ConcurrentHashMap<String, List<CallbackContext>>();
    /**
     * Parked sticky events, from raw fireEvent params string to the firer's callback, so identical
     * params replace an earlier entry.
     */
    private Map<String, CallbackContext> stickyEvent = new ConcurrentHashMap<String, CallbackContext>();

    /**
     * 监听页面事件
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void addListener(String params, CallbackContext callbackContext) {
        JSONObject dataObj = JSONObject.parseObject(params);
        //注册的事件名称
        String event = dataObj.getString(EVENT_KEY);

        List<CallbackContext> eventCallbackContexts = callbackContextMap.get(event);
        if (eventCallbackContexts == null) {
            eventCallbackContexts = new ArrayList<CallbackContext>();
        }
        eventCallbackContexts.add(callbackContext);
        callbackContextMap.put(event, eventCallbackContexts);

        // 如果sticky == true 则会在 fireEvent时保存事件，在监听事件时才会派发
        for (Map.Entry<String, CallbackContext> entry: stickyEvent.entrySet()) {
            // Parked keys are the raw params, so each is reparsed to compare its event name.
            String tEvent = JSONObject.parseObject(entry.getKey()).getString(EVENT_KEY);
            if (TextUtils.equals(event, tEvent)) {
                fireEvent(entry.getKey(), entry.getValue());
            }
        }

        // Kept alive so the same callback can receive a notify for each later fire.
        callbackContext.setKeepAlive(true);
        BridgeResult result = new BridgeResult();
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void removeListener(String params, CallbackContext callbackContext) {
        if (TextUtils.isEmpty(params)) {
            // Empty params drop every listener and return without answering the callback.
            callbackContextMap.clear();
            return;
        }
        JSONObject dataObj = JSONObject.parseObject(params);
        //注册的事件名称
        String event = dataObj.getString(EVENT_KEY);
        // Drops the whole list for this event, including other callers' callbacks.
        callbackContextMap.remove(event);
        BridgeResult result = new BridgeResult();
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void fireEvent(String params, CallbackContext callbackContext) {
        JSONObject dataObj = JSONObject.parseObject(params);
        BridgeResult result = new BridgeResult();

        // Payloads of 1,048,576 characters or more are refused; parsing has already happened
        // above.
        if(params.length() >= (1024 * 1024)){
            result.setErrorCode("QAP_INVALID_PARAM");
            result.setErrorMsg("参数超过1M");
            callbackContext.fail(result);
            return;
        }

        dataObj.put("scope", "page");
        String event = dataObj.getString(EVENT_KEY);
        // e.g. {"event":"refresh","info":{...}} reaches listeners with "scope":"page" and
        // "name":"refresh" added.
        dataObj.put("name", event);
        result.setData(dataObj);

        List<CallbackContext> list = callbackContextMap.get(event);
        if (list != null) {
            for (CallbackContext cb : list) {
                cb.notify(result);
            }
            callbackContext.success(new BridgeResult());
            // Only an exact params string match clears a parked sticky event.
            stickyEvent.remove(params);
        } else{
            if (dataObj.getBooleanValue("sticky")) {
                // No answer goes to the firer now; it is answered when a listener registers and
                // the event is replayed.
                stickyEvent.put(params, callbackContext);
            } else {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg("event listener not registered:" + event);
                callbackContext.fail(result);
            }
        }
    }

    /**
     * True while any "back" listener is registered.
     */
    public boolean proxyBack(){
        if(callbackContextMap.containsKey("back")){
            return true;
        }
        return false;
    }
}
