// Written from the program's own callers: the members they use. A setting row: its text on the left, its right text on the right.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CoMenuNavView extends LinearLayout {
    private boolean needBottomLine;
    private boolean needNav;
    private String rightText;
    private String text;
    private android.graphics.drawable.Drawable rightImageDrawable;
    private final TextView textView;
    private final TextView rightTextView;

    public CoMenuNavView(Context arg0) { this(arg0, null); }
    public CoMenuNavView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
        setOrientation(HORIZONTAL);
        textView = new TextView(arg0);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightTextView = new TextView(arg0);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNeedBottomLine(boolean arg0) { this.needBottomLine = arg0; }
    public void setNeedNav(boolean arg0) { this.needNav = arg0; }
    public void setRightText(String arg0) { this.rightText = arg0; rightTextView.setText(arg0); }
    public void setSubText(SpannableStringBuilder arg0) {}
    public void setSubText(String arg0) {}
    public void setText(String arg0) { this.text = arg0; textView.setText(arg0); }
    public void setRightImageDrawable(android.graphics.drawable.Drawable arg0) {
        this.rightImageDrawable = arg0;
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, arg0, null);
    }
}
