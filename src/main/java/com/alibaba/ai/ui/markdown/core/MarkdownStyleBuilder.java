package com.alibaba.ai.ui.markdown.core;

import android.text.SpannableStringBuilder;

/**
 * Turns the pieces the markdown parser finds into styled text; each method returns a new
 * styled copy of the text it is given.
 */
public interface MarkdownStyleBuilder {

    SpannableStringBuilder h(CharSequence text, int level);

    SpannableStringBuilder orderedList(CharSequence text, int quota, int number);

    SpannableStringBuilder unorderedList(CharSequence text);

    SpannableStringBuilder quote(CharSequence text);

    SpannableStringBuilder italic(CharSequence text);

    SpannableStringBuilder emphasize(CharSequence text);

    SpannableStringBuilder emphasizeItalic(CharSequence text);

    SpannableStringBuilder highLight(CharSequence text);

    SpannableStringBuilder link(CharSequence title, String link, String description);

    SpannableStringBuilder code(CharSequence text);

    SpannableStringBuilder codeBlock(CharSequence text);

    SpannableStringBuilder delete(CharSequence text);

    SpannableStringBuilder superscript(CharSequence text);

    SpannableStringBuilder subscript(CharSequence text);

    SpannableStringBuilder underline(CharSequence text);
}
