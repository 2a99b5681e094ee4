package com.alibaba.mobileim.kit.chat.widget;

public interface IYWChattingReplyBar {
    default android.widget.EditText getInputEditTextView() { return null; }
    default void hideReplyFragment() {}
    default void showKeyboard() {}
    default void showRecordWindow() {}
}
