package com.alibaba.mobileim.kit.widget;

public class WrapContentHeightViewPager {
    private com.alibaba.mobileim.kit.chat.adapter.ExpandPagerAdapter mAdapter;

    public Object getLayoutParams() { return null; }
    public void setAdapter(com.alibaba.mobileim.kit.chat.adapter.ExpandPagerAdapter arg0) { mAdapter = arg0; }
}
