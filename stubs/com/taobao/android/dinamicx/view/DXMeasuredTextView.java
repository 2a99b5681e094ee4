/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class DXMeasuredTextView {
    private Typeface mTypeface;

    public DXMeasuredTextView(Context p0) {
    }

    public Paint getPaint() {
        return null;
    }

    public void setTypeface(Typeface p0) {
        this.mTypeface = p0;
    }
}
