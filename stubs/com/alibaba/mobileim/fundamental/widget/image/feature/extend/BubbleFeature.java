// Stand-in for the OpenIM (mobileim) SDK: BubbleFeature, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

public class BubbleFeature {
    public BubbleFeature() {}
    public BubbleFeature(android.content.Context arg0) {}
    private int mBubbleDirection;

    public void setBubbleDirection(int arg0) { mBubbleDirection = arg0; }
}
