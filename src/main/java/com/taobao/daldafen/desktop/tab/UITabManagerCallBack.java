package com.taobao.daldafen.desktop.tab;

/**
 * What the main screen does around a tab change. refresh may give a replacement for a tab whose
 * page is resolved late, or null.
 */
public interface UITabManagerCallBack {

    void onTabChanged(TabType currentTab);

    void onTabChangedPre(TabType lastTab);

    TabType refresh(TabType srcTab);
}
