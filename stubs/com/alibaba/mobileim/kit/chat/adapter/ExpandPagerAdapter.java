// Stand-in for the OpenIM (mobileim) SDK: ExpandPagerAdapter, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.adapter;

public class ExpandPagerAdapter {
}
