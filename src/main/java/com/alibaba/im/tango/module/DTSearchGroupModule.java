package com.alibaba.im.tango.module;

import com.alibaba.im.tango.util.JsCallbackUtils;

import java.util.Map;

/**
 * The Flutter IM module of group search. Group search runs on the server's search service, which
 * this build does not reach, so the call answers with an error.
 */
public class DTSearchGroupModule extends DTBaseModule {

    public DTSearchGroupModule() {
    }

    public void searchGroups(Map<String, Object> params, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", "group search is not available"));
    }
}
