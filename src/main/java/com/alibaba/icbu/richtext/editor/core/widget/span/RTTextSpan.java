package com.alibaba.icbu.richtext.editor.core.widget.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Marks a styled run of the editor's text: bold text is drawn bold; an emoji run keeps its code so
 * that it is saved as an emoji again.
 */
public class RTTextSpan extends MetricAffectingSpan {
    private final boolean bold;
    private final boolean emoji;

    public RTTextSpan(boolean bold, boolean emoji) {
        this.bold = bold;
        this.emoji = emoji;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isEmoji() {
        return emoji;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        apply(tp);
    }

    private void apply(Paint paint) {
        if (!bold) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        Typeface bolded = Typeface.create(old, oldStyle | Typeface.BOLD);
        int fake = (oldStyle | Typeface.BOLD) & ~bolded.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        paint.setTypeface(bolded);
    }
}
