// Stand-in for the OpenIM (mobileim) SDK: IListView, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.view;

public interface IListView {
    default void finishLoadMsg() {}
    default void hideCloudView() {}
    default void onInvisibleItemComing() {}
    default void onLoadMsg() {}
    default void onloadMoreMsg() {}
    default void scollListToPosition(int arg0) {}
    default void setListAutoScroll(boolean arg0) {}
    default void setListToPosition(int arg0) {}
    default void showCloudView() {}
}
