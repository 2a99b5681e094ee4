// Stand-in for the OpenIM (mobileim) SDK: LongImageFeature, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

public class LongImageFeature {
    public static void safeSetLongImageFeature(android.widget.ImageView arg0, int arg1, int arg2, int arg3, int arg4) {}
}
