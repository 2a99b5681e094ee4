/*
 * Holds the look of a title bar: a background drawable and a bottom-line color, both as int
 * resource ids, and left, center and right items. Each item carries a margin, a text color id, a
 * drawable id and a text size. The outer class has only setters, so its values are written but not
 * read here.
 */
package com.alibaba.mobileim.kit.chat.widget;

public class YWTitleBarTheme {
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mCenterItem;
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mLeftItem;
    private com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem mRightItem;
    private int mBottomLineColorId;
    private int mBackgroundDrawableId;

    public void setBottomLineColorId(int bottomLineColorId) { mBottomLineColorId = bottomLineColorId; }
    public void setBackgroundDrawableId(int backgroundDrawableId) { mBackgroundDrawableId = backgroundDrawableId; }

    public void setCenterItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem centerItem) { mCenterItem = centerItem; }
    public void setLeftItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem leftItem) { mLeftItem = leftItem; }
    public void setRightItem(com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme.YWTitleBarItem rightItem) { mRightItem = rightItem; }

    /**
     * An inner, non-static class, so an item can only be created through a theme instance
     * (theme.new YWTitleBarItem()) and keeps a reference to that theme.
     */
    public class YWTitleBarItem {
        private int mMarginLeft;
        private int mTextColorId;
        private int mDrawableId;
        private float mTextSize;

        public int getDrawableId() { return mDrawableId; }
        public void setDrawableId(int drawableId) { mDrawableId = drawableId; }
        /**
         * Takes an int but stores a float, so getTextSize returns the whole number given: 14 comes
         * back as 14.0.
         */
        public void setTextSize(int textSize) { mTextSize = textSize; }
        public int getMarginLeft() { return mMarginLeft; }
        public int getTextColorId() { return mTextColorId; }
        public float getTextSize() { return mTextSize; }
        public void setMarginLeft(int marginLeft) { mMarginLeft = marginLeft; }
        public void setTextColorId(int textColorId) { mTextColorId = textColorId; }
    }
}
