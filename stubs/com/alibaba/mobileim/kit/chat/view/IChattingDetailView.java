// Stand-in for the OpenIM (mobileim) SDK: IChattingDetailView, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.view;

public interface IChattingDetailView {
    default void hidKeyBoard() {}
    default void onNeedAuthCheck(long arg0, String arg1, String arg2) {}
}
