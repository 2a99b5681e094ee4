package com.alibaba.mobileim.fundamental.widget;

public class SectorProgressWheel {
    private float mProgress;
    private int mVisibility;

    public void setProgress(float arg0) { mProgress = arg0; }
    public void setVisibility(int arg0) { mVisibility = arg0; }
}
