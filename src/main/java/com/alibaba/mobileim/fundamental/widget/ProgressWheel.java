package com.alibaba.mobileim.fundamental.widget;

public class ProgressWheel {
    private int mBarColor;
    private int mBarLength;
    private int mBarWidth;
    private int mProgress;
    private int mRimWidth;
    private int mSpinSpeed;
    private String mText;
    private int mTextColor;
    private int mVisibility;

    public void setBarColor(int arg0) { mBarColor = arg0; }
    public void setBarLength(int arg0) { mBarLength = arg0; }
    public void setBarWidth(int arg0) { mBarWidth = arg0; }
    public void setProgress(int arg0) { mProgress = arg0; }
    public void setRimWidth(int arg0) { mRimWidth = arg0; }
    public void setSpinSpeed(int arg0) { mSpinSpeed = arg0; }
    public void setText(String arg0) { mText = arg0; }
    public void setTextColor(int arg0) { mTextColor = arg0; }
    public void setVisibility(int arg0) { mVisibility = arg0; }
}
