/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.view;

public class WXEditText {
    private int mSelection;
    private String mText;

    public void setText(String p0) {
        this.mText = p0;
    }

    public void setSelection(int p0) {
        this.mSelection = p0;
    }
}
