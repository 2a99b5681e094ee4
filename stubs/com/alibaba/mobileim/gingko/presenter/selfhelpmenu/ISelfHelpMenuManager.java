// Stand-in for the OpenIM (mobileim) SDK: ISelfHelpMenuManager, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.selfhelpmenu;

public interface ISelfHelpMenuManager {
    com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu getMenuForShop(String arg0);
}
