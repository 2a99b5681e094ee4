package com.alibaba.im.tango.module;

import com.alibaba.im.tango.util.JsCallbackUtils;

import java.util.Map;

/**
 * The Flutter IM module of video meetings. Meetings need the audio/video engine, which this build
 * does not carry, so the calls answer with an error.
 */
public class DTVideoTalkModule extends DTBaseModule {

    private static final String NOT_AVAILABLE = "video meeting is not available";

    public DTVideoTalkModule() {
    }

    public void joinMeeting(Map<String, Object> params, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", NOT_AVAILABLE));
    }

    public void queryExistMeeting(String selfAliId, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", NOT_AVAILABLE));
    }
}
