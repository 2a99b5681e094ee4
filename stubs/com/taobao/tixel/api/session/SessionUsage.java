/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.session): what a session is used for,
 * as its client hints it.
 */
package com.taobao.tixel.api.session;

public enum SessionUsage {
    UNSPECIFIED,
    VIDEO_IMPORT,
    VIDEO_CAPTURE,
    VIDEO_EDIT,
    VIDEO_PREVIEW,
    VIDEO_EXPORT,
    IMAGE_CAPTURE,
    IMAGE_EDIT,
    IMAGE_PREVIEW,
}
