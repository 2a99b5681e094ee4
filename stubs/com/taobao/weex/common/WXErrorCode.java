/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.common;

public class WXErrorCode {
    public static final int WX_DEGRAD_ERR = 1;
    public static final int WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR = 2;
    public static final int WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED = 3;
    public static final int WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED = 4;
    public static final int WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED = 5;
    public static final int WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5 = 6;
    public static final int WX_ERR_INVOKE_NATIVE = 7;
    public static final int WX_ERR_JS_EXECUTE = 8;
}
