// Stand-in for the OpenIM (mobileim) SDK: CirclePageIndicator, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.view;

public class CirclePageIndicator {
    private Object mViewPager;
    private int mVisibility;

    public void setViewPager(Object arg0) { mViewPager = arg0; }
    public void setVisibility(int arg0) { mVisibility = arg0; }
}
