/*
 * UI helpers: dip2px returns 0 for any input, and inflateViewStubIfNecessary does nothing.
 */
package com.alibaba.mobileim.utility;

public class IMUITools {
    public static int dip2px(Object arg0, int arg1) { return 0; }
    public static void inflateViewStubIfNecessary(Object arg0) {}
}
