// Written from the program's own callers: the members they use.
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CeIconFontTextView extends TextView {
    public CeIconFontTextView(Context arg0) { super(arg0); }
    public CeIconFontTextView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }
}
