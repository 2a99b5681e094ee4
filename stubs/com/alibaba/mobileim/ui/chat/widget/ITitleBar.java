// Stand-in for the OpenIM (mobileim) SDK: ITitleBar, written from what the program's callers use.
package com.alibaba.mobileim.ui.chat.widget;

public interface ITitleBar {
    default android.view.View getView() { return null; }
    default void showCustomMenu(Object arg0, Object arg1) {}
}
