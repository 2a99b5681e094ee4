package com.alibaba.icbu.richtext.editor.core.widget.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Marks the newline that ends a paragraph of the editor's text, so that the text can be split
 * into paragraphs again; it changes nothing on screen.
 */
public class RTNewLineSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint tp) {
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
    }
}
