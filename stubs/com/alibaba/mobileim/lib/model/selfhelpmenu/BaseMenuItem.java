// Stand-in for the OpenIM (mobileim) SDK: BaseMenuItem, one entry of a conversation's self-help
// menu, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.selfhelpmenu;

public class BaseMenuItem {
    private String title;
    private boolean shouldNotify;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isShouldNotify() { return shouldNotify; }
    public void setShouldNotify(boolean shouldNotify) { this.shouldNotify = shouldNotify; }
}
