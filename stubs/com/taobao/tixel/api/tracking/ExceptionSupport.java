/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.tracking): turns a throwable into the
 * error code, platform code and message that reports carry.
 */
package com.taobao.tixel.api.tracking;

import android.media.MediaCodec;

public class ExceptionSupport {
    /** Unified codes: 0 none, 1 a media codec failure, 2 an I/O failure, -1 anything else. */
    public static int toUnifiedErrorCode(Throwable t) {
        if (null == t) {
            return 0;
        }
        if (t instanceof MediaCodec.CodecException) {
            return 1;
        }
        if (t instanceof java.io.IOException) {
            return 2;
        }
        return -1;
    }

    public static String getPlatformErrorCode(Throwable t) {
        if (t instanceof MediaCodec.CodecException) {
            return String.valueOf(((MediaCodec.CodecException) t).getErrorCode());
        }
        return null == t ? null : t.getClass().getName();
    }

    public static String getMessage(Throwable t) {
        return null == t ? null : t.getMessage();
    }
}
