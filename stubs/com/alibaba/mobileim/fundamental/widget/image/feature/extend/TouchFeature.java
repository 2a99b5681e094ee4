// Stand-in for the OpenIM (mobileim) SDK: TouchFeature, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

public class TouchFeature extends com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature {
    public TouchFeature() {}
    public TouchFeature(Object arg0) {}
    public TouchFeature(Object arg0, boolean arg1) {}
    private Object mOnImageTouchListener;

    public void ScaleImage() {}
    public boolean isZOOMMode() { return false; }
    public void setOnImageTouchListener(Object arg0) { mOnImageTouchListener = arg0; }
}
