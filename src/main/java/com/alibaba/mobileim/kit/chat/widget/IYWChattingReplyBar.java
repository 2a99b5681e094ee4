package com.alibaba.mobileim.kit.chat.widget;

public interface IYWChattingReplyBar {
    default android.widget.EditText getInputEditTextView() { return null; }
    default void hideReplyFragment() {}
    default void showKeyboard() {}
    default void showRecordWindow() {}
    default void hideKeyBoard() {}
    /** Redraws the grid of reply-bar items after they changed. */
    default void notifyGridViewDataSetChanged() {}
}
