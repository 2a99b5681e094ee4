/*
 * A LinkMovementMethod that fires a ClickableSpan only on a short tap. On press down over a span
 * it records the time and highlights the span. On release it clicks the first span if the press
 * was shorter than the long-press timeout, and otherwise clears the highlight. Touches outside
 * spans clear the selection and go to the default handling. A single shared instance holds the
 * press time for all TextViews that use it.
 */
package com.alibaba.icbu.tango.im;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkMoveNoLongClickResMethod extends LinkMovementMethod {
    private static LinkMoveNoLongClickResMethod sInstance;
    /**
     * Press-down time of the latest span touch; since the instance is shared, any TextView's press
     * overwrites it.
     */
    private long mPressDownTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so the offset lookup hits the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans that cover the touched offset.
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // only a short press triggers the link; a long press just clears the selection
                    if (System.currentTimeMillis() - mPressDownTime < ViewConfiguration.getLongPressTimeout()) {
                        spans[0].onClick(widget);
                    } else {
                        Selection.removeSelection(buffer);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    mPressDownTime = System.currentTimeMillis();
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(spans[0]),
                            buffer.getSpanEnd(spans[0]));
                }
                // Consumes down and up over a span, so the default link handling never runs for
                // them.
                return true;
            } else {
                Selection.removeSelection(buffer);
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public static LinkMoveNoLongClickResMethod getInstance() {
        // Created on first call and then reused by every caller.
        if (sInstance == null) {
            sInstance = new LinkMoveNoLongClickResMethod();
        }
        return sInstance;
    }
}
