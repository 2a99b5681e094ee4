/*
 * One Markdown source line and its styled output, linked both ways so MarkdownLineQueue can chain
 * lines and tag handlers can restyle them in place.
 */
package com.alibaba.ai.ui.markdown.core;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class MarkdownLine {

    /**
     * original text
     */
    private CharSequence source;

    /**
     * previous line
     */
    public MarkdownLine previous;
    /**
     * next line
     */
    public MarkdownLine next;
    /**
     * final result which has been styled
     */
    private SpannableStringBuilder style;


    public MarkdownLine(String source) {
        this.source = source;
        // An empty or null source gets a single space, so the styled text is never empty.
        this.style = new SpannableStringBuilder(TextUtils.isEmpty(source)? " ": source);
    }

    /**
     * Rebuilds style from the new source, dropping any styling set before.
     */
    public void setSource(CharSequence source) {
        this.source = source;
        this.style = new SpannableStringBuilder(TextUtils.isEmpty(source)? " ": source);
    }

    public String getSource() {
        return source.toString();
    }

    public CharSequence getSourceCharSeq() {
        return source;
    }

    public SpannableStringBuilder getStyle() {
        return style;
    }

    public void setStyle(SpannableStringBuilder style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return source.toString();
    }

}
