// Written from the program's own callers: the members they use. A setting row: its text on the left, its right text on the right.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A single row with the main text on the left, filling the free width, and the right text after
 * it. Each setter that has a view stores its value and shows it at once; the line and nav flags
 * are only stored.
 */
public class CoMenuNavView extends LinearLayout {
    private boolean needBottomLine;
    private boolean needNav;
    private String rightText;
    private String text;
    private android.graphics.drawable.Drawable rightImageDrawable;
    private final TextView textView;
    private final TextView rightTextView;

    /**
     * Passes null attributes so that the child views are built only in the second constructor.
     */
    public CoMenuNavView(Context context) { this(context, null); }
    public CoMenuNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        textView = new TextView(context);
        // A width of 0 with weight 1 lets the text take all the width the right text view leaves
        // free.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightTextView = new TextView(context);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNeedBottomLine(boolean needBottomLine) { this.needBottomLine = needBottomLine; }
    public void setNeedNav(boolean needNav) { this.needNav = needNav; }
    public void setRightText(String rightText) { this.rightText = rightText; rightTextView.setText(rightText); }
    public void setSubText(SpannableStringBuilder spannableStringBuilder) {}
    public void setSubText(String arg0) {}
    public void setText(String text) { this.text = text; textView.setText(text); }
    public void setRightImageDrawable(android.graphics.drawable.Drawable rightImageDrawable) {
        this.rightImageDrawable = rightImageDrawable;
        // The drawable is drawn after the right text, at its right end; null removes it.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightImageDrawable, null);
    }
}
