// Stand-in for the OpenIM (mobileim) SDK: ExpandPagerAdapter, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.adapter;

public class ExpandPagerAdapter {
    public ExpandPagerAdapter() {}
    public ExpandPagerAdapter(java.util.List<android.widget.GridView> arg0) {}
    public void notifyDataSetChanged() {}
}
