// Stand-in for the OpenIM (mobileim) SDK: SelfHelpMenu, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.selfhelpmenu;

public class SelfHelpMenu {
}
