/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

import android.graphics.Typeface;

public class FontEditText {
    private int mSelection;
    private boolean mShowSoftInputOnFocus;
    private int mTextColor;
    private Typeface mTypeface;

    public void setTextColor(int p0) {
        this.mTextColor = p0;
    }

    public String getText() {
        return null;
    }

    public float getTextSize() {
        return 0f;
    }

    public void setShowSoftInputOnFocus(boolean p0) {
        this.mShowSoftInputOnFocus = p0;
    }

    public Object addTextChangedListener(Object p0) {
        return null;
    }

    public void setTypeface(Typeface p0) {
        this.mTypeface = p0;
    }

    public void append(String p0) {
    }

    public void setSelection(int p0) {
        this.mSelection = p0;
    }

    public void requestFocus() {
    }
}
