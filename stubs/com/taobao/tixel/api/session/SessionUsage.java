/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.session): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.session;

public class SessionUsage {
    public static final int IMAGE_CAPTURE = 1;
    public static final int VIDEO_CAPTURE = 2;
    public static final int VIDEO_EDIT = 3;
    public static final int VIDEO_EXPORT = 4;
    public static final int VIDEO_IMPORT = 5;
    public static final int VIDEO_PREVIEW = 6;
}
