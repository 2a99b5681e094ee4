package com.alibaba.hermes.im.view.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A link movement method that sends a press held past the long-press timeout on a
 * {@link LongClickableSpan} to its onLongClick, and a shorter press to onClick.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    private static LinkMovementClickMethod sInstance;

    private LongClickableSpan mPressedSpan;
    private long mDownTime;

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mDownTime = event.getEventTime();
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            LongClickableSpan pressed = mPressedSpan;
            mPressedSpan = null;
            if (pressed != null) {
                Selection.removeSelection(buffer);
                if (pressed == findSpan(widget, buffer, event)) {
                    if (event.getEventTime() - mDownTime >= ViewConfiguration.getLongPressTimeout()) {
                        pressed.onLongClick(widget);
                    } else {
                        pressed.onClick(widget);
                    }
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (mPressedSpan != null) {
                mPressedSpan = null;
                Selection.removeSelection(buffer);
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && mPressedSpan != null) {
            if (mPressedSpan != findSpan(widget, buffer, event)) {
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private LongClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        LongClickableSpan[] spans = buffer.getSpans(off, off, LongClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
