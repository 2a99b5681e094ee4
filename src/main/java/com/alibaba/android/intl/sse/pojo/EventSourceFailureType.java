package com.alibaba.android.intl.sse.pojo;

/**
 * Why a connection failed: the answer was no event stream, had no body, was not successful, the
 * stream broke off, or the request itself failed.
 */
public enum EventSourceFailureType {
    ERROR_CONTENT_TYPE,
    NULL_BODY,
    GENERAL_FAILURE,
    UNEXPECTED_INTERRUPTION,
    OTHER
}
