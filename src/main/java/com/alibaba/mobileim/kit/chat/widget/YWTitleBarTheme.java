package com.alibaba.mobileim.kit.chat.widget;

public class YWTitleBarTheme {
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mCenterItem;
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mLeftItem;
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mRightItem;
    private int mBottomLineColorId;
    private int mBackgroundDrawableId;

    public void setBottomLineColorId(int arg0) { mBottomLineColorId = arg0; }
    public void setBackgroundDrawableId(int arg0) { mBackgroundDrawableId = arg0; }

    public void setCenterItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem arg0) { mCenterItem = arg0; }
    public void setLeftItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem arg0) { mLeftItem = arg0; }
    public void setRightItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem arg0) { mRightItem = arg0; }

    public class YWTitleBarItem {
        private int mMarginLeft;
        private int mTextColorId;
        private int mDrawableId;
        private float mTextSize;

        public int getDrawableId() { return mDrawableId; }
        public void setDrawableId(int arg0) { mDrawableId = arg0; }
        public void setTextSize(int arg0) { mTextSize = arg0; }
        public int getMarginLeft() { return mMarginLeft; }
        public int getTextColorId() { return mTextColorId; }
        public float getTextSize() { return mTextSize; }
        public void setMarginLeft(int arg0) { mMarginLeft = arg0; }
        public void setTextColorId(int arg0) { mTextColorId = arg0; }
    }
}
