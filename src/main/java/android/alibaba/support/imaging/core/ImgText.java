package android.alibaba.support.imaging.core;

import android.text.TextUtils;

/**
 * A text sticker: its text and colour.
 */
public class ImgText {

    private String mText;
    private int mColor;

    public ImgText(String text, int color) {
        mText = text;
        mColor = color;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mText);
    }
}
