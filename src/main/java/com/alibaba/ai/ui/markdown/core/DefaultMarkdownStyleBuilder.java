/*
 * Supplies the default spans for each markdown element the parser asks for. Nearly every method
 * passes its text through span(), which wraps it in a new SpannableStringBuilder and covers the
 * whole length with the given spans. Null text becomes an empty string. Headings scale by level,
 * and inline code and code blocks share one grey, telling themselves apart by the kind of span.
 */
package com.alibaba.ai.ui.markdown.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.alibaba.ai.ui.markdown.span.FontSpan;
import com.alibaba.ai.ui.markdown.span.MarkDownQuoteBlockSpan;
import com.alibaba.ai.ui.markdown.span.MarkDownQuoteSpan;

/**
 * The markdown styles used when the caller gives none: larger bold headings, bullets and numbers
 * for lists, a bar for quotes, monospace on a grey ground for code.
 */
public class DefaultMarkdownStyleBuilder implements MarkdownStyleBuilder {

    /**
     * Index 0 belongs to level 1: six sizes from 1.5 times down to normal size for level 6.
     */
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};
    private static final int TEXT_COLOR = Color.BLACK;
    private static final int QUOTE_COLOR = Color.LTGRAY;
    private static final int CODE_BACKGROUND = 0xFFF0F0F0;
    private static final int HIGHLIGHT_BACKGROUND = 0xFFFFF59D;

    /**
     * Spans are exclusive at both ends, so text the parser appends next to this piece later does
     * not pick up its style. Empty text still gets the spans, over the range 0 to 0.
     */
    private static SpannableStringBuilder span(CharSequence text, Object... spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        for (Object span : spans) {
            builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public SpannableStringBuilder h(CharSequence text, int level) {
        // Clamps the level to 1..6 before indexing. Level 3 gives index 2 and size 1.3; level 0 or
        // below gives 1.5; level 9 gives 1.0.
        int index = Math.max(1, Math.min(level, HEADING_SIZES.length)) - 1;
        return span(text, new FontSpan(HEADING_SIZES[index], Typeface.BOLD, TEXT_COLOR));
    }

    @Override
    public SpannableStringBuilder orderedList(CharSequence text, int quota, int number) {
        // No span here. The number is written as plain text, so number 3 yields "3. " followed by
        // the item text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(number + ". ");
        builder.append(text == null ? "" : text);
        return builder;
    }

    @Override
    public SpannableStringBuilder unorderedList(CharSequence text) {
        // Gap of 20 pixels between bullet and text, in the text colour.
        return span(text, new BulletSpan(20, TEXT_COLOR));
    }

    @Override
    public SpannableStringBuilder quote(CharSequence text) {
        return span(text, new MarkDownQuoteSpan(QUOTE_COLOR));
    }

    @Override
    public SpannableStringBuilder italic(CharSequence text) {
        return span(text, new StyleSpan(Typeface.ITALIC));
    }

    @Override
    public SpannableStringBuilder emphasize(CharSequence text) {
        return span(text, new StyleSpan(Typeface.BOLD));
    }

    @Override
    public SpannableStringBuilder emphasizeItalic(CharSequence text) {
        return span(text, new StyleSpan(Typeface.BOLD_ITALIC));
    }

    @Override
    public SpannableStringBuilder highLight(CharSequence text) {
        return span(text, new BackgroundColorSpan(HIGHLIGHT_BACKGROUND));
    }

    @Override
    public SpannableStringBuilder link(CharSequence title, String link, String description) {
        // The title is the visible text; link becomes the URLSpan target.
        return span(title, new URLSpan(link));
    }

    @Override
    public SpannableStringBuilder code(CharSequence text) {
        // Inline code gets a character-level background; codeBlock instead uses
        // MarkDownQuoteBlockSpan with the same colour.
        return span(text, new TypefaceSpan("monospace"), new BackgroundColorSpan(CODE_BACKGROUND));
    }

    @Override
    public SpannableStringBuilder codeBlock(CharSequence text) {
        return span(text, new TypefaceSpan("monospace"), new MarkDownQuoteBlockSpan(CODE_BACKGROUND));
    }

    @Override
    public SpannableStringBuilder delete(CharSequence text) {
        return span(text, new StrikethroughSpan());
    }

    @Override
    public SpannableStringBuilder superscript(CharSequence text) {
        // Raised and shrunk to 0.7 of the surrounding size; subscript uses the same factor.
        return span(text, new SuperscriptSpan(), new RelativeSizeSpan(0.7f));
    }

    @Override
    public SpannableStringBuilder subscript(CharSequence text) {
        return span(text, new SubscriptSpan(), new RelativeSizeSpan(0.7f));
    }

    @Override
    public SpannableStringBuilder underline(CharSequence text) {
        return span(text, new UnderlineSpan());
    }
}
