// Stand-in for the OpenIM (mobileim) SDK: SlidingTabLayout, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.slidingtab;

public class SlidingTabLayout {
}
