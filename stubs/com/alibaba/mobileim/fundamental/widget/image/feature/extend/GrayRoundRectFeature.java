// Stand-in for the OpenIM (mobileim) SDK: GrayRoundRectFeature, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

public class GrayRoundRectFeature {
    public static void safeSetGayAndRoundFeature(Object arg0, boolean arg1, boolean arg2, int arg3) {}
    public static void safeSetGayFeature(Object arg0, boolean arg1) {}
}
