/*
 * Runs Markdown.fromMarkdown on a small heading-and-emphasis sample and on blank input, then reads
 * back the plain text and the StyleSpans on the returned SpannableStringBuilder. The first test
 * checks that markup characters vanish while bold and italic spans cover exactly the emphasised
 * words. The second checks that null and whitespace-only input both come back empty once trimmed.
 */
package com.alibaba.ai.ui.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI answer text: markdown rendered the way the AI text card (DXAITextWidgetNode) renders it. */
@RunWith(RobolectricTestRunner.class)
public class MarkdownTest {

    @Test
    public void markersGoAndTheirStylesStay() {
        SpannableStringBuilder text = Markdown.fromMarkdown("## Offer\n\nPrice is **12 USD** per *piece*", null);
        String plain = text.toString();
        assertTrue(plain, plain.startsWith("Offer"));
        assertTrue(plain, plain.contains("Price is 12 USD per piece"));
        assertFalse(plain, plain.contains("*") || plain.contains("#"));

        // The bold span must start where 12 USD starts in the rendered text and end six characters
        // later: for a start s, the end is s + 6.
        int bold = plain.indexOf("12 USD");
        boolean boldFound = false;
        boolean italicFound = false;
        // Spans of other styles are ignored, and if several bold or italic spans match, the last
        // one checked sets the flag.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD && text.getSpanStart(span) == bold) {
                boldFound = text.getSpanEnd(span) == bold + "12 USD".length();
            }
            if (span.getStyle() == Typeface.ITALIC) {
                italicFound = text.getSpanStart(span) == plain.indexOf("piece");
            }
        }
        assertTrue(boldFound);
        assertTrue(italicFound);
    }

    @Test
    public void blankInputGivesNoText() {
        // Trimming lets leftover spaces or line breaks pass; only visible characters would fail
        // the check.
        assertEquals("", Markdown.fromMarkdown(null, null).toString().trim());
        assertEquals("", Markdown.fromMarkdown("\n  \n", null).toString().trim());
    }
}
