package com.alibaba.sdk.android.mediaplayer.utils;

/** Constants of the media library. */
public final class ModuleConstantUtil {
    /** Scheme put in front of protocol-relative addresses ("//host/path"). */
    private static final String URL_SCHEMA = "https:";

    private ModuleConstantUtil() {
    }

    public static String getURLSchema() {
        return URL_SCHEMA;
    }
}
