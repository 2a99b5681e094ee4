// Stand-in for the OpenIM (mobileim) SDK: BaseMenuItem, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.selfhelpmenu;

public class BaseMenuItem {
    public Object getTitle() { return null; }
    public boolean isShouldNotify() { return false; }
}
