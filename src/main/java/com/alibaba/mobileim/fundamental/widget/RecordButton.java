package com.alibaba.mobileim.fundamental.widget;

public interface RecordButton {

    public static class CustomDraw {
        public void onPaste(android.view.View arg0) {}
    }
}
