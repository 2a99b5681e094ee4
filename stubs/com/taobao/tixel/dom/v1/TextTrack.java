/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class TextTrack {
    private float mFontSize;
    private String mText;
    private int mTextColor;
    private int mTypeface;

    public Object getShardMask() {
        return null;
    }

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

    public Object getRightValue() {
        return null;
    }

    public Object getLeftValue() {
        return null;
    }

    public Object getTopValue() {
        return null;
    }

    public Object getBottomValue() {
        return null;
    }
}
