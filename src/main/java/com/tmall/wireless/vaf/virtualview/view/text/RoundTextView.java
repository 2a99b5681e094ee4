// Written from the program's own callers: the members they use.
package com.tmall.wireless.vaf.virtualview.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private int cornerRaduis;

    public RoundTextView(Context arg0) { super(arg0); }
    public RoundTextView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setCornerRaduis(int arg0) { this.cornerRaduis = arg0; }
}
