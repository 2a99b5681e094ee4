/*
 * A DinamicX measured text view whose typefaces always pass through FontCompat before they are
 * applied, including the initial one set at construction.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.alibaba.intl.android.font.FontCompat;
import com.taobao.android.dinamicx.view.DXMeasuredTextView;

public class TypefaceDXMeasuredTextView extends DXMeasuredTextView {

    public TypefaceDXMeasuredTextView(Context context) {
        super(context);
        initTypeface();
    }

    /**
     * Both setTypeface overloads reach the superclass only through the one-argument form, with the
     * FontCompat result.
     */
    @Override
    public void setTypeface(@Nullable Typeface tf) {
        Typeface font = FontCompat.getTextViewTypeface(tf);
        super.setTypeface(font);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        Typeface font = FontCompat.getTextViewTypeface(tf, style);
        super.setTypeface(font);
    }

    /**
     * Passing null lets FontCompat supply its default typeface for a new view.
     */
    private void initTypeface() {
        setTypeface(FontCompat.getTextViewTypeface(null));
    }
}
