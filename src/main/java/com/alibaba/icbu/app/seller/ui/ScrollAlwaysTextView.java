/*
 * A TextView that always reports itself focused and passes focus and window-focus changes on only
 * when they gain focus. Focus-driven behaviour such as marquee scrolling therefore keeps running
 * after focus moves elsewhere.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollAlwaysTextView extends TextView
{

    public ScrollAlwaysTextView(Context context)
    {
        this(context, null);
    }

    public ScrollAlwaysTextView(Context context, AttributeSet attrs)
    {
        // Uses the platform text view style as the default, so both short constructors are styled
        // like a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScrollAlwaysTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused)
    {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    @Override
    public boolean isFocused()
    {
        return true;
    }

}
