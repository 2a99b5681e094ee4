// Stand-in for the outside library com.taobao.android.alimedia.alibeautyfilter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;
import com.taobao.android.alimedia.filter.ICaptureFilter;

public class ALiBeautyGroupFilter extends ICaptureFilter {
    public ALiBeautyGroupFilter(Context arg0) {}

    public void updateBeautyData(float[] arg0) {}
}
