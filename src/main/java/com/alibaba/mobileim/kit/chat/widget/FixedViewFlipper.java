package com.alibaba.mobileim.kit.chat.widget;

public class FixedViewFlipper {
    private int mVisibility;

    public void setVisibility(int arg0) { mVisibility = arg0; }
}
