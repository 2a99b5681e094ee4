package com.alibaba.mobileim.ui.multi.common;

public interface OnCheckChangedListener {
    default void OnCheckChanged() {}
    default void onActivityResult(int arg0, int arg1, android.content.Intent arg2) {}
    default void onPause() {}
}
