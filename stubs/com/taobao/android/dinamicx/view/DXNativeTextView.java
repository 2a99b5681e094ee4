/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): the text view that card text
 * nodes render into, a plain text view here; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DXNativeTextView extends TextView {
    public DXNativeTextView(Context context) {
        super(context);
    }

    public DXNativeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXNativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
