package com.alibaba.ai.ui.markdown;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import com.alibaba.ai.ui.markdown.core.DefaultMarkdownStyleBuilder;
import com.alibaba.ai.ui.markdown.core.MarkdownParser;
import com.alibaba.ai.ui.markdown.core.MarkdownStyleBuilder;

/**
 * Entry point of the markdown renderer.
 */
public final class Markdown {

    private Markdown() {
    }

    /**
     * Renders markdown text into styled text; a null style builder uses the default styles.
     */
    public static SpannableStringBuilder fromMarkdown(String markdown, @Nullable MarkdownStyleBuilder styleBuilder) {
        MarkdownStyleBuilder builder = styleBuilder != null ? styleBuilder : new DefaultMarkdownStyleBuilder();
        return new SpannableStringBuilder(new MarkdownParser(markdown, builder).parse());
    }
}
