/*
 * Text view for rich text that passes touches to clickable spans and lets image spans draw through
 * it. Each new layout registers this view with every ImgSpan in its text, and verifyDrawable
 * accepts any drawable so those spans can trigger redraws. On a touch, the down or up point is
 * mapped to a character offset. A down selects the link under it, and an up fires that link's
 * onClick.
 */
package com.alibaba.aliweex.adapter.component.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;

import com.alibaba.aliweex.adapter.component.richtext.span.ImgSpan;
import com.taobao.weex.ui.view.WXTextView;

public class WXRichTextView extends WXTextView {

    public WXRichTextView(Context context) {
        super(context);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (isEnabled() && getTextLayout() != null
                && getText() instanceof Spannable) {
            // Putting the call before || keeps updateSelection running even when the superclass
            // already handled the event.
            result = updateSelection(ev, (Spannable) getText()) || result;
        }
        return result;
    }

    /**
     * Accepts every drawable, not only the view's own, so invalidations from span drawables cause
     * a redraw.
     */
    @Override protected boolean verifyDrawable(Drawable drawable) {
        super.verifyDrawable(drawable);
        return true;
    }

    @Override public void setTextLayout(Layout textLayout) {
        super.setTextLayout(textLayout);
        if (textLayout.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) textLayout.getText();
            ImgSpan[] spans = spanned.getSpans(0, spanned.length(), ImgSpan.class);
            if (spans != null) {
                for (ImgSpan span : spans) {
                    span.setView(this);
                }
            }
        }

    }

    private boolean updateSelection(MotionEvent event, Spannable content) {
        // allow selection
        int action = event.getActionMasked();
        // Moves and cancels are ignored, so links are hit-tested only on press and release.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts touch coordinates into layout space by removing padding and adding the scroll
        // offset. For example, a touch at x=50 with 10 px left padding and 5 px horizontal scroll
        // gives x=45.
        x -= getPaddingLeft();
        y -= getPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getTextLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links =
                content.getSpans(off, off, ClickableSpan.class);
        // When spans overlap at the offset, only the first one is used.
        if (links.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(this);
            } else {
                Selection.setSelection(content,
                        content.getSpanStart(links[0]),
                        content.getSpanEnd(links[0]));
            }
            return true;
        } else {
            // A press or release that hits no link clears any leftover selection.
            Selection.removeSelection(content);
        }
        return false;
    }
}
