package com.alibaba.android.intl.sse;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Entry to the message server's event streams: opens connections and holds the settings they
 * share, the device id sent with every request and the server environment (online or
 * pre-release), which the debug tools switch. Certificates are always validated; the debug
 * switch for it is only kept and shown.
 */
public final class EventSources {

    private static final String ONLINE_SERVER = "https://message.example";
    private static final String PRE_SERVER = "https://pre-message.example";

    private static volatile String sDeviceId = "";
    private static volatile boolean sPreEnv;
    private static volatile boolean sCloseHttpsValidate;
    private static volatile boolean sDebug;

    private EventSources() {
    }

    /**
     * Opens a connection to createUrl with the given query parameters and extra headers (either
     * may be null); closing it calls closeUrl the same way. An empty URL means the message
     * server of the current environment. With ignoreOtherMsg only business messages reach
     * onEvent.
     */
    public static EventSource newEventSource(Map<String, String> query, Map<String, String> head,
                                             EventSourceListener listener, String createUrl, String closeUrl,
                                             boolean ignoreOtherMsg) {
        String server = sPreEnv ? PRE_SERVER : ONLINE_SERVER;
        SseEventSource eventSource = new SseEventSource(
                TextUtils.isEmpty(createUrl) ? server + "/connection/create" : createUrl,
                TextUtils.isEmpty(closeUrl) ? server + "/connection/close" : closeUrl,
                query, head, listener, ignoreOtherMsg);
        eventSource.connect();
        return eventSource;
    }

    /**
     * Logs each connection's events from now on.
     */
    public static void initDebug() {
        sDebug = true;
    }

    static void debugLog(String msg) {
        if (sDebug) {
            Log.d("EventSources", msg);
        }
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId == null ? "" : deviceId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static boolean isPreEnv() {
        return sPreEnv;
    }

    public static void switchPreEnv() {
        sPreEnv = !sPreEnv;
    }

    public static boolean isCloseHttpsValidate() {
        return sCloseHttpsValidate;
    }

    public static void switchHttpsValidate() {
        sCloseHttpsValidate = !sCloseHttpsValidate;
    }
}
