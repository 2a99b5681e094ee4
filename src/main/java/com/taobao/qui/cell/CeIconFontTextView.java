// Written from the program's own callers: the members they use.
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CeIconFontTextView extends TextView {
    public CeIconFontTextView(Context context) { super(context); }
    public CeIconFontTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
