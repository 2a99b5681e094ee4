package com.alibaba.android.intl.sse.pojo;

/**
 * Why a connection closed: on purpose, no event within the watchdog time, the server ended the
 * stream, too many connections, or unknown.
 */
public enum EventSourceCloseType {
    BY_SELF,
    TIMEOUT,
    STREAM_END,
    OUT_OF_POOLS,
    UNKNOWN
}
