/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class TextTrack extends Track {
    private float mFontSize;
    private String mText;
    private int mTextColor;
    private int mTypeface;

    public int getTypeface() {
        return mTypeface;
    }

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setFontSize(float p0) {
        this.mFontSize = p0;
    }

    public void setTextColor(int p0) {
        this.mTextColor = p0;
    }

    public void setText(String p0) {
        this.mText = p0;
    }

    public void setTypeface(int p0) {
        this.mTypeface = p0;
    }

    public float getFontSize() {
        return mFontSize;
    }

    private float left;
    private float top;
    private float right;
    private float bottom;

    /** Right edge, as a fraction of the frame width. */
    public float getRightValue() {
        return right;
    }

    /** Left edge, as a fraction of the frame width. */
    public float getLeftValue() {
        return left;
    }

    /** Top edge, as a fraction of the frame height. */
    public float getTopValue() {
        return top;
    }

    /** Bottom edge, as a fraction of the frame height. */
    public float getBottomValue() {
        return bottom;
    }

    public void setLeftValue(float left) {
        this.left = left;
    }

    public void setTopValue(float top) {
        this.top = top;
    }

    public void setRightValue(float right) {
        this.right = right;
    }

    public void setBottomValue(float bottom) {
        this.bottom = bottom;
    }
}
