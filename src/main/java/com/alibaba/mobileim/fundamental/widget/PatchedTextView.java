/*
 * A TextView subclass whose four constructors pass straight to TextView's matching ones, so it
 * acts as a plain TextView and can be inflated from layout XML.
 */
package com.alibaba.mobileim.fundamental.widget;

public class PatchedTextView extends android.widget.TextView {
    public PatchedTextView(android.content.Context context) { super(context); }
    public PatchedTextView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public PatchedTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    /**
     * The four-argument form needs API 21 or later, as TextView's own does.
     */
    public PatchedTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }
}
