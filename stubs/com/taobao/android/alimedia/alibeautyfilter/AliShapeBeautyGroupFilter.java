// Stand-in for the outside library com.taobao.android.alimedia.alibeautyfilter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.alibeautyfilter;

import com.taobao.android.alimedia.filter.ICaptureFilter;
import java.io.File;

public class AliShapeBeautyGroupFilter extends ICaptureFilter {
    public AliShapeBeautyGroupFilter(File arg0) {}

    public void updateFaceShape(float[] arg0) {}
}
