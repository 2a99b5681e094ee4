package com.alibaba.im.tango.module;

import com.alibaba.im.tango.util.JsCallbackUtils;

import java.util.Map;

/**
 * The Flutter IM module of contact search. Contact search runs on the server's search service,
 * which this build does not reach, so the calls answer with an error.
 */
public class DTSearchContactsModule extends DTBaseModule {

    private static final String NOT_AVAILABLE = "contact search is not available";

    public DTSearchContactsModule() {
    }

    public void searchContacts(Map<String, Object> params, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", NOT_AVAILABLE));
    }

    public void searchNetworkContacts(Map<String, Object> params, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", NOT_AVAILABLE));
    }
}
