/*
 * Applies Markdown styling to queued lines by pattern matching, leaving the spans themselves to a
 * MarkdownStyleBuilder. handleLineStart tries block forms in a fixed order and stops at the first
 * that applies; list and quote forms then run handleInLine on their own result, while headings and
 * code blocks get no inline pass. handleInLine rewrites a line's styled text in place through a
 * fixed sequence of inline patterns. The queue from setMarkdownLineQueue must be set before
 * handleLineStart, since codeBlock removes and merges lines and leaves the cursor where the
 * parser's next advance continues.
 */
package com.alibaba.ai.ui.markdown.core;

import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagHandlerImpl implements TagHandler {

    public static final String CODE_BLOCK_FLAG = "```";
    private static final String H1_PREFIX = "# ";

    private static final String H2_PREFIX = "## ";
    private static final String H3_PREFIX = "### ";
    private static final String H4_PREFIX = "#### ";
    private static final String H5_PREFIX  = "##### ";

    private static final String H6_PREFIX  = "###### ";
    private static final String QUOTE_PREFIX  = "> ";


    private static final String UN_ORDERED_LIST_PREFIX_1 = "* ";
    private static final String UN_ORDERED_LIST_PREFIX_2 = "+ ";
    private static final String UN_ORDERED_LIST_PREFIX_3 = "- ";


    /**
     * The leading class lets find skip to the opening marker, and the backreference forces the
     * same character to close; "**x**" and "__x__" match, but a run mixing * and _ does not. The
     * content in group 3 must not begin with a marker.
     */
    private static final Pattern PATTERN_EMPHASIZE = Pattern.compile("[^\\*_]*(([\\*_])\\2([^\\*_].*?)\\2\\2)");
    private static final Pattern PATTERN_ITALIC = Pattern.compile("[^\\*_]*(([\\*_])([^\\*_].*?)\\2)");
    private static final Pattern PATTERN_EMPHASIZE_ITALIC = Pattern.compile("[^\\*_]*(([\\*_])\\2\\2([^\\*_].*?)\\2\\2\\2)");

    // eg: [link](http://link.com "description")
    // \\[\\s*(.*?)\\s*]\\( : [link](
    // (\\S*?) : http://link.com
    // (\\s+(['\"])(.*?)\\5)?\\s*?\\) : optional quoted "description" and the closing bracket
    private static final Pattern PATTERN_LINK =
            Pattern.compile(".*?(\\[\\s*(.*?)\\s*]\\(\\s*(\\S*?)(\\s+(['\"])(.*?)\\5)?\\s*?\\))");
    /**
     * For "  3. apple" this gives group 1 "3" and group 2 "apple".
     */
    private static final Pattern PATTERN_ORDERED_LIST = Pattern.compile("^\\s*(\\d+)\\.\\s+(.*)");
    /**
     * A backtick run closes only with a run of the same length, so "``a`b``" keeps the inner
     * backtick as content.
     */
    private static final Pattern PATTERN_CODE =
            Pattern.compile("[^`]*((`+)([^`].*?)\\2)");
    /**
     * Two to four tildes, closed by the same run, e.g. "~~x~~".
     */
    private static final Pattern PATTERN_DELETE =
            Pattern.compile("[^~]*((~{2,4})([^~].*?)\\2)");

    /**
     * Lazy content, so "2^10^" yields "10" between the carets.
     */
    private static final Pattern PATTERN_SUPERSCRIPT = Pattern.compile("(\\^)(.*?)(\\^)");
    private static final Pattern PATTERN_SUBSCRIPT = Pattern.compile("(~)(.*?)(~)");

    private static final Pattern PATTERN_HIGHLIGHT = Pattern.compile("[^=]*((=)\\2([^=].*?)\\2\\2)");
    private static final Pattern PATTERN_UNDERLINE = Pattern.compile("<u>(.*?)</u>");

    private final MarkdownStyleBuilder mStyleBuilder;

    /**
     * Cursor-bearing queue shared with MarkdownParser; only codeBlock edits it.
     */
    private MarkdownLineQueue mQueue;

    public TagHandlerImpl(MarkdownStyleBuilder mStyleBuilder) {
        this.mStyleBuilder = mStyleBuilder;
    }

    /**
     *
     * @param start line to check for a heading prefix
     * @return true if matched
     */
    private boolean h(MarkdownLine start) {
        // Each prefix ends in a space, so "## x" fails the "# " check and the levels do not
        // overlap.
        return h1(start) || h2(start) || h3(start) ||
                h4(start) || h5(start) || h6(start);
    }

    private boolean h1(MarkdownLine start) {
        return h(start, H1_PREFIX, 1);
    }

    private boolean h(MarkdownLine start, String prefix, int level) {
        String markdown = start.getSource().trim();
        if(markdown.startsWith(prefix)) {
            markdown = markdown.substring(prefix.length()).trim();
            // Returning true makes the parser skip handleInLine, so heading text gets no inline
            // styling.
            start.setStyle(mStyleBuilder.h(markdown, level));
            return true;
        }

        return false;
    }

    private boolean h2(MarkdownLine start) {
        return h(start, H2_PREFIX, 2);
    }

    private boolean h3(MarkdownLine start) {
        return h(start, H3_PREFIX, 3);
    }

    private boolean h4(MarkdownLine start) {
        return h(start, H4_PREFIX, 4);
    }

    private boolean h5(MarkdownLine start) {
        return h(start, H5_PREFIX, 5);
    }

    private boolean h6(MarkdownLine start) {
        return h(start, H6_PREFIX, 6);
    }

    private boolean orderedList(MarkdownLine start) {
        String markdown = start.getSource();
        Matcher matcher = PATTERN_ORDERED_LIST.matcher(markdown);
        String number;
        String item;
        if(matcher.find()) {
            number = matcher.group(1);
            item = matcher.group(2);
            int seq;

            try {
                // Digits too long for an int, such as "99999999999. x", throw here and fall back
                // to 0.
                seq = Integer.parseInt(number);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                seq = 0;
            }
            start.setStyle(mStyleBuilder.orderedList(item, 0, seq));

            // Inline patterns then run on the list-styled text just set.
            handleInLine(start);

            return true;
        }

        return false;
    }

    private boolean unorderedList(MarkdownLine start) {
        String markdown = start.getSource().trim();

        if (markdown.startsWith(UN_ORDERED_LIST_PREFIX_1) ||
                markdown.startsWith(UN_ORDERED_LIST_PREFIX_2) ||
                markdown.startsWith(UN_ORDERED_LIST_PREFIX_3)) {
            // Two characters cover the marker and its space, e.g. "- item" becomes "item".
            markdown = markdown.substring(2).trim();
            start.setStyle(mStyleBuilder.unorderedList(markdown));
            handleInLine(start);
            return true;
        }

        return false;
    }

    private boolean quote(MarkdownLine start) {
        String markdown = start.getSource().trim();

        if (markdown.startsWith(QUOTE_PREFIX)) {
            markdown = markdown.substring(2).trim();
            start.setStyle(mStyleBuilder.quote(markdown));

            SpannableStringBuilder style = start.getStyle();

            // A quoted list line such as "> - item" is also re-wrapped as a list item.
            if (markdown.startsWith(UN_ORDERED_LIST_PREFIX_1) ||
                    markdown.startsWith(UN_ORDERED_LIST_PREFIX_2) ||
                    markdown.startsWith(UN_ORDERED_LIST_PREFIX_3)) {
                // Drops the first two characters of the styled text before wrapping it through
                // unorderedList.
                style = style.delete(0, 2);
                start.setStyle(mStyleBuilder.unorderedList(style));
            }
            handleInLine(start);

            return true;
        }

        return false;
    }

    private boolean italic(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_ITALIC.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            // SpannableStringBuilder.subSequence returns a SpannableStringBuilder, so spans set by
            // earlier passes inside the content are kept.
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(3), matcher.end(3));

            // The whole match, markers included, is removed and the styled content is inserted at
            // the same start; "a *b* c" deletes "*b*" at index 2 and inserts italic "b" there.
            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.italic(raw));

            // Restarting the scan on the edited text means each pass takes the leftmost remaining
            // match until none is left.
            matcher.reset(str);
        }
        return deal;
    }

    private boolean emphasize(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_EMPHASIZE.matcher(str);
        boolean deal = false;
        // "**bold**" matches with group 3 "bold"; running this before italic matters, since italic
        // alone would take "*bold*" from inside it.
        while (matcher.find()) {
            deal = true;
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(3), matcher.end(3));

            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.emphasize(raw));

            matcher.reset(str);
        }
        return deal;
    }

    private boolean emphasizeItalic(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_EMPHASIZE_ITALIC.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(3), matcher.end(3));

            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.emphasizeItalic(raw));

            matcher.reset(str);
        }
        return deal;
    }

    private boolean highLight(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_HIGHLIGHT.matcher(str);
        boolean deal = false;
        // "==x==" matches with group 3 "x".
        while (matcher.find()) {
            deal = true;
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(3), matcher.end(3));

            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.highLight(raw));

            matcher.reset(str);
        }

        return deal;
    }


    private boolean quoteBlock(MarkdownLine start) {
        String str = start.getSource().trim();

        if (!str.startsWith(QUOTE_PREFIX)) {
            return false;
        }

        MarkdownLine front = null;

        do {
            String source = start.getSource();
            source = source.substring(2).trim();

            start.setSource(source);

            if(!handleLineStart(start)) {
                handleInLine(start);
            }

            if(front == null) {
                start.setSource(start.getStyle());
                front = start;
            } else {
                mQueue.removeCurrentLine();

                CharSequence frontSource = front.getSourceCharSeq();

                if(frontSource instanceof SpannableStringBuilder) {
                    front.setSource(((SpannableStringBuilder)frontSource).append("\n").append(start.getStyle()));
                } else {
                    front.setSource(new SpannableStringBuilder(frontSource).append("\n").append(start.getStyle()));
                }

            }

            if(mQueue.getNextLine() != null && mQueue.getNextLine().getSource().trim().startsWith(QUOTE_PREFIX)) {
                start = mQueue.moveToNextLine();
            } else {
                break;
            }

        } while(start != null);

        front.setStyle(mStyleBuilder.quote(front.getSourceCharSeq()));

        return true;
    }

    private boolean link(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();

        Matcher matcher = PATTERN_LINK.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;

            String title = matcher.group(2);
            String link = matcher.group(3);
            // Group 6 is null when the link has no quoted description.
            String description = matcher.group(6);

            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.link(title, link, description));

            matcher.reset(str);
        }
        return deal;
    }


    private boolean code(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_CODE.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            // Group values are plain Strings, so spans already inside the code text are not
            // carried over.
            String raw = matcher.group(3);

            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.code(raw));
            matcher.reset(str);
        }
        return deal;
    }

    private boolean codeBlock(MarkdownLine start) {
        String str = start.getSource().trim();

        // Only a bare opening fence counts: "```java" passes, while "```x```" has a later backtick
        // and is left for inline code.
        if (!str.startsWith(CODE_BLOCK_FLAG) || str.indexOf('`', CODE_BLOCK_FLAG.length()) >= 0) {
            return false;
        }

        // The opening fence is removed and the cursor steps back to the line before it.
        mQueue.removeCurrentLine();

        MarkdownLine front = null;
        // stay on the previous line when the flag was the last one, so the caller can still advance
        MarkdownLine tmp = mQueue.getNextLine() == null ? null : mQueue.moveToNextLine();

        while(tmp != null) {
            // Only a line that trims to exactly the fence closes the block; that line is removed
            // and the cursor returns to the block's first line.
            if(CODE_BLOCK_FLAG.equals(tmp.getSource().trim())) {
                mQueue.removeCurrentLine();
                break;
            } else {
                if(front == null) {
                    front = tmp;
                } else {
                    String source = tmp.getSource();

                    // Removing this line puts the cursor back on front, so the next move continues
                    // with the line after it.
                    mQueue.removeCurrentLine();

                    front.setSource(front.getSource() + "\n" + source);
                }
            }

            // An unclosed block takes every remaining line.
            if(mQueue.getNextLine() == null) {
                break;
            }

            tmp = mQueue.moveToNextLine();
        }

        // With nothing between the fences, front stays null; both fences are removed and nothing
        // is styled.
        if (front != null) {
            front.setStyle(mStyleBuilder.codeBlock(front.getSource()));
        }

        return true;
    }

    private boolean delete(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_DELETE.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(3), matcher.end(3));

            str.delete(matcher.start(1), matcher.end(1));
            str.insert(matcher.start(1), mStyleBuilder.delete(raw));
            matcher.reset(str);
        }
        return deal;
    }

    private boolean superscript(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_SUPERSCRIPT.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            // Raw runs from the start of group 2 to the start of group 3, i.e. the text between
            // the carets.
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(2), matcher.start(3));

            str.delete(matcher.start(1), matcher.end(3));
            str.insert(matcher.start(1), mStyleBuilder.superscript(raw));
            matcher.reset(str);
        }
        return deal;
    }

    private boolean subscript(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_SUBSCRIPT.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            // Raw is the text between the tildes; delete has already consumed double-tilde runs,
            // so only single tildes reach here.
            SpannableStringBuilder raw = (SpannableStringBuilder) str.subSequence(matcher.start(2), matcher.start(3));

            str.delete(matcher.start(1), matcher.end(3));
            str.insert(matcher.start(1), mStyleBuilder.subscript(raw));
            matcher.reset(str);
        }
        return deal;
    }

    private boolean underline(MarkdownLine start) {
        SpannableStringBuilder str = start.getStyle();
        Matcher matcher = PATTERN_UNDERLINE.matcher(str);
        boolean deal = false;
        while (matcher.find()) {
            deal = true;
            String raw = matcher.group(1);

            // The whole "<u>...</u>" match is replaced by the underlined inner text.
            str.delete(matcher.start(0), matcher.end(0));
            str.insert(matcher.start(0), mStyleBuilder.underline(raw));
            matcher.reset(str);
        }
        return deal;
    }

    @Override
    public void handleInLine(MarkdownLine start) {
        // Order matters: emphasize must precede italic, and delete must precede subscript, because
        // the subscript pattern would match the first two tildes of "~~x~~" as an empty span.
        link(start);
        emphasize(start);
        italic(start);
        emphasizeItalic(start);
        delete(start);
        superscript(start);
        subscript(start);
        code(start);
        highLight(start);
        underline(start);
    }

    @Override
    public boolean handleLineStart(MarkdownLine start) {
        // The first form returning true wins, so "1. x" becomes an ordered list before any other
        // check and a fence line is taken by codeBlock before quote or heading checks.
        return this.orderedList(start) ||
                this.unorderedList(start) ||
                this.codeBlock(start) ||
                this.quote(start) ||
                this.h(start);
    }

    @Override
    public void setMarkdownLineQueue(MarkdownLineQueue markdownLineQueue) {
        this.mQueue = markdownLineQueue;
    }


}
