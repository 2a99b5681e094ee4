// Stand-in for the OpenIM (mobileim) SDK: View, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.historymainui;

public class View {

    public static class CategoryTabStrip {
        private androidx.viewpager.widget.ViewPager mViewPager;
        private int mVisibility;

        public void setViewPager(androidx.viewpager.widget.ViewPager arg0) { mViewPager = arg0; }
        public void setVisibility(int arg0) { mVisibility = arg0; }
    }
}
