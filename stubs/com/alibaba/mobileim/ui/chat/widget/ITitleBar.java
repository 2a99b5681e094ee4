// Stand-in for the OpenIM (mobileim) SDK: ITitleBar, written from what the program's callers use.
package com.alibaba.mobileim.ui.chat.widget;

public interface ITitleBar {
    default android.view.View getView() { return null; }
    default void showCustomMenu(com.alibaba.mobileim.kit.chat.tango.model.JsApiActionSheetModel.NavigationArgs navigationArgs, com.alibaba.mobileim.kit.chat.tango.event.TangoEvent.Callback callback) {}
}
