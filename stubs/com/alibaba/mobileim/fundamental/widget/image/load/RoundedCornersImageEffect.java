// Stand-in for the OpenIM (mobileim) SDK: RoundedCornersImageEffect, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.load;

public class RoundedCornersImageEffect implements com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect {
    public int mRadius;
    public int mTargetHeight;
    public int mTargetWidth;
    public RoundedCornersImageEffect() {}
    public RoundedCornersImageEffect(int arg0, int arg1, int arg2) {}
}
