package com.taobao.wireless.amp.im.api.enu;

public class NotifyError extends RuntimeException {
    public static final String NOT_FOUND_CLASS = "NOT_FOUND_CLASS";
    public static final String NOT_FOUND_METHOD = "NOT_FOUND_METHOD";
    public static final String NOT_SUPPORT_VERSION = "NOT_SUPPORT_VERSION";
    public static final String OTHER_ERROR = "OTHER_ERROR";
    public static final String PARSE_ERROR = "PARSE_ERROR";
    public String name() { return null; }
}
