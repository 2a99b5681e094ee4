/*
 * Turns a Markdown string into one Spannable. collect splits it into non-blank lines held in a
 * MarkdownLineQueue, and parse hands that queue to a TagHandler and styles each line in turn.
 * merge then joins the styled lines with small spacer spans. The handler may remove or merge lines
 * and move the queue cursor, so parse advances from wherever the cursor was left.
 */
package com.alibaba.ai.ui.markdown.core;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

public class MarkdownParser {
    private final String markdownStr;
    private final TagHandler tagHandler;

    public MarkdownParser(String markdownStr, MarkdownStyleBuilder styleBuilder) {
        this.tagHandler = new TagHandlerImpl(styleBuilder);

        // A null or empty input becomes "", which splits into one blank token that collect drops;
        // the queue is then empty and parse returns an empty Spannable.
        this.markdownStr = TextUtils.isEmpty(markdownStr)? "": markdownStr;
    }

    private MarkdownLineQueue collect() {
        MarkdownLineQueue sq = new MarkdownLineQueue();
        // We store all the non-empty source markdown lines
        for (String token : markdownStr.split("\n")) {
            // Whitespace-only lines are dropped, so blank lines add no extra gap; every gap
            // between lines comes from merge.
            if(!isEmptyLine(token)) {
                sq.append(token);
            }
        }

        sq.reset();
        return sq;
    }

    private SpannableStringBuilder getParagraphEndLine() {
        // Trailing spacer sized 0 dip (the true flag makes the size dip), ending the text with a
        // line break that takes almost no height.
        SpannableStringBuilder builder = new SpannableStringBuilder("\n ");
        final int rawHeight = 0;
        builder.setSpan(new AbsoluteSizeSpan(rawHeight, true), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableStringBuilder getParagraphNewLine() {
        // Spacer between two lines, sized 6 dip; lines A and B merge to A, this spacer, B, then
        // the end spacer.
        SpannableStringBuilder builder = new SpannableStringBuilder("\n \n");
        final int rawHeight = 6;
        builder.setSpan(new AbsoluteSizeSpan(rawHeight, true), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private Spannable merge(MarkdownLineQueue mQueue) {

        mQueue.reset();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        MarkdownLine start = mQueue.getCurrLine();

        while(start != null) {
            builder.append(start.getStyle());

            // The next-line check goes through the queue cursor, which moveToNextLine keeps in
            // step with start.
            if(mQueue.getNextLine() == null) {
                builder.append(getParagraphEndLine());
                break;
            } else {
                builder.append(getParagraphNewLine());
            }

            start = mQueue.moveToNextLine();
        }

        return builder;
    }

    public Spannable parse() {
        return parse(this.collect());
    }

    private Spannable parse(MarkdownLineQueue sq) {
        if(sq == null) {
            return null;
        }

        // Must be set before the loop, because codeBlock removes and merges lines through this
        // same queue.
        this.tagHandler.setMarkdownLineQueue(sq);

        MarkdownLine start = sq.getCurrLine();

        while(start != null) {
            // line start syntax parser
            if(!this.tagHandler.handleLineStart(start)) {
                // line contains syntax parser
                this.tagHandler.handleInLine(start);
            }

            start = sq.moveToNextLine();
        }

        return this.merge(sq);
    }

    private boolean isEmptyLine(String markdown) {
        if(markdown == null || markdown.trim().isEmpty()) {
            return true;
        }

        return false;
    }
}
