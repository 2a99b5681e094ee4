/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.dom;

public class WXImageQuality {
    public static final int HIGH = 1;
    public static final int LOW = 2;
    public static final int NORMAL = 3;
    public static final int ORIGINAL = 4;
}
