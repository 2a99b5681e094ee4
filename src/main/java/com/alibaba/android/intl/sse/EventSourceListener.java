package com.alibaba.android.intl.sse;

import com.alibaba.android.intl.sse.pojo.BaseEventSourceMsg;
import com.alibaba.android.intl.sse.pojo.EventSourceCloseType;
import com.alibaba.android.intl.sse.pojo.EventSourceFailureType;

import okhttp3.Response;

/**
 * Follows a connection: opened (or opened again after a retry), each event, closed, failed,
 * and the raw text of each business message. Every callback does nothing here.
 */
public abstract class EventSourceListener {

    public void onOpen(EventSource eventSource, Response response) {
    }

    public void onReOpen(EventSource eventSource, Response response) {
    }

    public void onStartRetry(EventSource eventSource, Response response) {
    }

    public void onEvent(EventSource eventSource, BaseEventSourceMsg event) {
    }

    public void onClosed(EventSource eventSource, EventSourceCloseType type) {
    }

    public void onFailure(EventSource eventSource, Throwable t, Response response, EventSourceFailureType type) {
    }

    public void onReceiveResponse(String message) {
    }
}
