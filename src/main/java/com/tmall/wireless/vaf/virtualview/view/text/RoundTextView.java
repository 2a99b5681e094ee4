// Written from the program's own callers: the members they use.
package com.tmall.wireless.vaf.virtualview.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private int cornerRaduis;

    public RoundTextView(Context context) { super(context); }
    public RoundTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCornerRaduis(int cornerRaduis) { this.cornerRaduis = cornerRaduis; }
}
