/*
 * Each public send method calls one abstract guarded method inside a catch of any Throwable and
 * logs the failure under the tag Tracker, so subclasses may throw freely. The sendMessage forms
 * all end in the one that takes the text as a String.
 */
package com.taobao.taopai.tracking;

import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.logging.Log;

/**
 * Sends errors, messages, events and device reports. A report that fails to go out is logged and
 * never reaches the caller.
 */
public abstract class Tracker {
    private static final String TAG = "Tracker";

    protected abstract void guardedSendDeviceReport(String type, String content) throws Throwable;

    protected abstract void guardedSendEvent(String page, String... kv) throws Throwable;

    protected abstract void guardedSendMessage(String aCode, String aId, Throwable aThrowable, String aMessage)
        throws Throwable;

    protected abstract void guardedSendThrowable(int aCode, Throwable aThrowable, String aId, String aMessage)
        throws Throwable;

    public final void sendDeviceReport(String type, String content) {
        try {
            guardedSendDeviceReport(type, content);
        } catch (Throwable t) {
            Log.e(TAG, "failed to send device report", t);
        }
    }

    public final void sendEvent(String page, String... kv) {
        try {
            guardedSendEvent(page, kv);
        } catch (Throwable t) {
            Log.e(TAG, "failed to send event", t);
        }
    }

    public final void sendError(Throwable throwable) {
        // An error sent without a code goes out with code 0.
        sendError(0, throwable);
    }

    public final void sendError(int code, Throwable throwable) {
        try {
            // Errors carry neither id nor message.
            guardedSendThrowable(code, throwable, null, null);
        } catch (Throwable t) {
            Log.e(TAG, "failed to send error", t);
        }
    }

    public final void sendMessage(String code) {
        // The cast picks the String overload over the Supplier one.
        sendMessage(code, null, null, (String) null);
    }

    public final void sendMessage(String code, String id, Supplier<String> message) {
        sendMessage(code, id, null, message);
    }

    public final void sendMessage(String code, String id, Throwable throwable, Supplier<String> message) {
        String text;
        try {
            // The supplier runs once, before sending; if it throws, the exception's text is sent
            // instead, e.g. new IllegalStateException("bad") gives
            // java.lang.IllegalStateException: bad.
            text = null != message ? message.get() : null;
        } catch (Throwable t) {
            text = String.valueOf(t);
        }
        sendMessage(code, id, throwable, text);
    }

    public final void sendMessage(String code, String id, Throwable throwable, String message) {
        try {
            guardedSendMessage(code, id, throwable, message);
        } catch (Throwable t) {
            Log.e(TAG, "failed to send message", t);
        }
    }
}
