package com.taobao.taopai.tracking;

/**
 * Reports what a compositor does: timed actions such as a capture, and errors.
 */
public interface CompositorTracker {
    void sendActionBegin(String action);

    void sendActionEnd(String action);

    void sendError(int code, Throwable throwable);
}
