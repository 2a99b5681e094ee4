/*
 * A GridView subclass whose four constructors pass straight to GridView's matching ones, so it
 * acts as a plain GridView and can be inflated from layout XML.
 */
package com.alibaba.mobileim.fundamental.widget;

public class NoScrollGridView extends android.widget.GridView {
    public NoScrollGridView(android.content.Context context) { super(context); }
    public NoScrollGridView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public NoScrollGridView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    /**
     * The four-argument form needs API 21 or later, as GridView's own does.
     */
    public NoScrollGridView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) { super(context, attrs, defStyleAttr, defStyleRes); }
}
