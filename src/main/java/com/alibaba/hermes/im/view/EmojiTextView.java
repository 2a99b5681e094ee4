/*
 * Lets touches pass through unless they land on a clickable span. On press and release over
 * spanned text, the touch point is mapped to a character offset, and false is returned when no
 * ClickableSpan covers that offset, so the event is not consumed here. Other touches, and text
 * without spans, go to the base class. getSmilySpan only forwards to EmojiUiUtils.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.hermes.im.util.EmojiUiUtils;

/**
 * 显示emoji的textview.
 */
public class EmojiTextView extends TypefaceTextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            CharSequence charSequence = getText();
            if (charSequence instanceof Spanned) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves view coordinates into layout coordinates by removing padding and adding
                // the scroll. For example, a touch at x=50 with 10px of left padding and no scroll
                // becomes layout x 40.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = 0;
                try {
                    // If the offset lookup throws, the offset stays 0 and the span check below
                    // looks at the start of the text.
                    off = layout.getOffsetForHorizontal(line, x);
                } catch (Exception ignored) {

                }

                // An empty range at the offset returns the spans that cover that character
                // position.
                ClickableSpan[] link = ((Spanned) getText()).getSpans(off, off,
                        ClickableSpan.class);

                // 触点处没有可点击的span时不消费事件
                if (link == null || link.length == 0) {
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public static CharSequence getSmilySpan(Context context, CharSequence text) {
        return EmojiUiUtils.parseEmojiIfNeeded(context, text);
    }

}
