package com.alibaba.android.intl.sse;

/**
 * One server-sent event connection to the message server.
 */
public interface EventSource {

    /**
     * Tells this connection apart from others in the logs.
     */
    int uniqueCode();

    /**
     * Closes the connection on purpose and tells the server; the listener gets onClosed with
     * BY_SELF.
     */
    void cancel();
}
