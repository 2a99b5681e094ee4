/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use. The engine's text view that measures card text is a
 * TextView.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.widget.TextView;

public class DXMeasuredTextView extends TextView {

    public DXMeasuredTextView(Context context) {
        super(context);
    }
}
