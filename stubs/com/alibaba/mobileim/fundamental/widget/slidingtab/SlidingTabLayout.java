// Stand-in for the OpenIM (mobileim) SDK: SlidingTabLayout, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.slidingtab;

public class SlidingTabLayout {
    private int mBottomBorderThickness;
    private int mDefaultBottomBorderColor;
    private int mDividerColors;
    private boolean mIsNeedDrawIndicatorLine;
    private boolean mIsSaveRelationBetweenFragmentAndTitle;
    private int mSelectedIndicatorColors;
    private int mSelectedIndicatorThickness;
    private int[] mTabViewWidths;
    private androidx.viewpager.widget.ViewPager mViewPager;

    public void setBottomBorderThickness(int arg0) { mBottomBorderThickness = arg0; }
    public void setCustomTabView(int[] arg0, int arg1) {}
    public void setDefaultBottomBorderColor(int arg0) { mDefaultBottomBorderColor = arg0; }
    public void setDividerColors(int arg0) { mDividerColors = arg0; }
    public void setIsNeedDrawIndicatorLine(boolean arg0) { mIsNeedDrawIndicatorLine = arg0; }
    public void setIsSaveRelationBetweenFragmentAndTitle(boolean arg0) { mIsSaveRelationBetweenFragmentAndTitle = arg0; }
    public void setSelectedIndicatorColors(int arg0) { mSelectedIndicatorColors = arg0; }
    public void setSelectedIndicatorThickness(int arg0) { mSelectedIndicatorThickness = arg0; }
    public void setTabViewWidths(int[] arg0) { mTabViewWidths = arg0; }
    public void setViewPager(androidx.viewpager.widget.ViewPager arg0) { mViewPager = arg0; }
}
