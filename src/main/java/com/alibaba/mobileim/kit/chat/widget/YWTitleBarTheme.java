package com.alibaba.mobileim.kit.chat.widget;

public class YWTitleBarTheme {
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mCenterItem;
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mLeftItem;
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mRightItem;

    public void setCenterItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem arg0) { mCenterItem = arg0; }
    public void setLeftItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem arg0) { mLeftItem = arg0; }
    public void setRightItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem arg0) { mRightItem = arg0; }

    public static class YWTitleBarItem {
        private int mMarginLeft;
        private int mTextColorId;

        public int getDrawableId() { return 0; }
        public int getMarginLeft() { return mMarginLeft; }
        public int getTextColorId() { return mTextColorId; }
        public float getTextSize() { return 0; }
        public void setMarginLeft(int arg0) { mMarginLeft = arg0; }
        public void setTextColorId(int arg0) { mTextColorId = arg0; }
    }
}
