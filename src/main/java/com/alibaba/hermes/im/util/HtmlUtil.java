/*
 * Converts chat message HTML into styled Android text, and tests and trims raw HTML bodies. The
 * plain handleHtml parses with the platform Html class. The TextView variant first rewrites the
 * markup: tables are emptied, unlisted tags are blanked and newlines become <br>. It then parses
 * with a tag handler that prefixes list items with bullets or numbers and swaps each table for a
 * bold, coloured, optionally clickable prompt. For tables, start drops a zero-length marker span
 * when the tag opens, and end finds that marker when the tag closes and passes the covered range
 * to a callback as an HtmlObj. Both parse paths finish with removeEndDoubleNewLine.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.func.AFunc1;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;

import org.xml.sax.XMLReader;

public class HtmlUtil {

    /**
     * Paragraph tags. If either appears, replaceNewLineToBrForHtml leaves newlines alone, and
     * removePTag uses them to decide whether a body is a single wrapped paragraph.
     */
    private static final String TAG_P = "<p>";
    private static final String TAG_P_END = "</p>";
    /**
     * Two-newline suffix that removeEndDoubleNewLine trims from parsed output.
     */
    public static final String OP_EXT_FLAG = "\n\n";

    /**
     * Null or empty input is returned unchanged. Otherwise the text is parsed with no image getter
     * and no tag handler, and one trailing "\n\n" is dropped.
     */
    public static CharSequence handleHtml(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            return htmlContent;
        }

        CharSequence ret;
        // API 24 and later need the flags overload. FROM_HTML_MODE_LEGACY keeps the block spacing
        // that the older two-argument form produces.
        if (Build.VERSION.SDK_INT >= 24) {
            ret = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY, null, null);
        } else {
            ret = Html.fromHtml(htmlContent, null, null);
        }
        ret = removeEndDoubleNewLine(ret);

        return ret;
    }

    /**
     * 解析 html 内容，表格替换为可点击的查看提示，列表转换为带符号或序号的文本
     */
    public static CharSequence handleHtml(TextView textView, String content, @Nullable final OnDoubleTabListener listener, @ColorInt int color) {
        // Without a TextView there is no Context for the table prompt string, so the raw content
        // is returned unparsed.
        if (textView == null || TextUtils.isEmpty(content)) {
            return content;
        }

        // Collapses every table, including its cells and across line breaks (flags i and s), to an
        // empty pair. The tag handler later fills that pair with the prompt text.
        content = content.replaceAll("(?is)<table.*?>.*?</table>", "<table></table>");
        // Any tag whose name does not begin with strong, table, p, li, ul or ol (or their closing
        // forms) becomes a single space, so tags such as <div> or <br> vanish from the parsed
        // result.
        content = content.replaceAll("<(?!strong|/strong|table|/table|p|/p|li|/li|ul|/ul|ol|/ol)(.*?)>", " ");
        // Runs after the tag stripping so that the <br> tags it inserts are not blanked by the
        // previous line.
        content = replaceNewLineToBrForHtml(content);

        final Context context = textView.getContext();

        return removeEndDoubleNewLine(Html.fromHtml(content, null, new Html.TagHandler() {
            // Handler state shared across callbacks. first alternates between the opening and
            // closing call of each li, parent is the most recent list tag seen, and index is the
            // next ordered-list number.
            boolean first = true;
            String parent = null;
            int index = 1;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // parent is set on both opening and closing list tags. After a list closes it
                // keeps that list's type until another ul or ol tag appears.
                if (tag.equals("ul")) {
                    parent = "ul";
                } else if (tag.equals("ol")) {
                    parent = "ol";
                    // Each new ordered list restarts numbering at 1.
                    if (opening) {
                        index = 1;
                    }
                }
                // li标签
                if (tag.equals("li")) {
                    if ("ul".equals(parent)) {
                        // The handler is called for both the opening and the closing li, and first
                        // flips on each call. With matched pairs, only the opening call appends
                        // the bullet.
                        if (first) {
                            output.append("\n\t\u2022");
                            first = false;
                        } else {
                            first = true;
                        }
                    } else {
                        // Any li not under a ul, including one with no list parent, is numbered.
                        // For example, the second item of an ol appends "\n\t2. ".
                        if (first) {
                            output.append("\n\t" + index + ". ");
                            first = false;
                            index++;
                        } else {
                            first = true;
                        }
                    }
                }

                if (isOpTable(tag)) {
                    if (opening) {
                        // Marks the position where the table starts with a zero-length span. The
                        // matching end call reads that position back.
                        start((SpannableStringBuilder) output, new HtmlTag.Table());
                    } else {
                        end((SpannableStringBuilder) output, HtmlTag.Table.class, obj -> {
                            SpannableStringBuilder sb = obj.getStringBuilder();
                            int start = obj.getStartPos();
                            int end = obj.getEndPos();
                            if (start == end) {
                                sb.insert(start, " ");
                                end++;
                            }
                            String msg = " " + context.getString(R.string.atm_view_the_from);

                            // If the table does not start at a line start, the prompt is pushed
                            // onto its own line. For example, with start=5 and a letter at 4, the
                            // range becomes "\n" + msg and start moves to 6, so the spans cover
                            // the prompt and not the newline.
                            boolean remOnSplit = start > 0 && sb.charAt(start - 1) != '\n';
                            sb.replace(start, end, (remOnSplit ? "\n" : "") + msg);

                            if (remOnSplit) {
                                start += 1;
                            }

                            if (listener != null) {
                                ClickableSpan clickLableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        listener.onDoubleTap();
                                    }
                                };
                                // The clickable range skips the leading space of msg. Colour and
                                // bold below cover the whole of msg.
                                sb.setSpan(clickLableSpan, start + 0 + 1, start + 0 + msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            sb.setSpan(new ForegroundColorSpan(color), start + 0, start + 0 + msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.setSpan(new StyleSpan(Typeface.BOLD), start + 0, start + 0 + msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        });
                    }
                }
            }
        }));
    }

    /**
     * html标签出现\n新行,需要替换成<br>标签
     */
    public static String replaceNewLineToBrForHtml(String source) {
        // Newlines become <br> only when the text has no paragraph tags. Parsed HTML otherwise
        // collapses newlines into spaces, but text that already uses <p> is left alone.
        if (source != null && source.contains("\n") && !source.contains(TAG_P) && !source.contains(TAG_P_END)) {
            return source.replace("\n", "<br>");
        }
        return source;
    }

    public interface OnDoubleTabListener {
        void onDoubleTap();
    }

    /**
     * Attaches mark at the current end with SPAN_MARK_MARK, so it stays zero-length as text is
     * appended after it. Failures are swallowed except in debug builds, where they are rethrown.
     */
    public static void start(SpannableStringBuilder builder, Object mark) {
        try {
            int len = builder.length();
            builder.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }

    public static boolean isOpTable(String tag) {
        return TextUtils.equals(tag, "table");
    }

    /**
     * Pairs with start. It takes the last marker of kind, reads where it began, removes it, and
     * passes that start and the current length to output as the range the tag covered.
     */
    public static <T> void end(SpannableStringBuilder builder, Class<T> kind, final AFunc1<HtmlObj> output) {
        int len = builder.length();
        Object obj = getLast(builder, kind);
        int where = builder.getSpanStart(obj);

        builder.removeSpan(obj);

        HtmlObj htmlObj = new HtmlObj(builder, where, len);
        output.call(htmlObj);
    }

    public static class HtmlTag { // choose this class to wrap the hidden class in SpannableStringBuilder to save
        // the real html
        // tag
        public static class Table {
        }
    }

    /**
     * Carries the builder and the [start, end) range of one closed tag to an end callback. The
     * callback may edit the builder through it.
     */
    public static class HtmlObj {
        private SpannableStringBuilder mStringBuilder;
        private int mStartPos;
        private int mEndPos;

        public HtmlObj(SpannableStringBuilder stringBuilder, int startPos, int endPos) {
            mStringBuilder = stringBuilder;
            mStartPos = startPos;
            mEndPos = endPos;
        }

        public int getEndPos() {
            return mEndPos;
        }

        public SpannableStringBuilder getStringBuilder() {
            return mStringBuilder;
        }

        public int getStartPos() {
            return mStartPos;
        }
    }

    public static boolean hasHtmlFlag(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        // True for any <br> spelling, a body wrapped in <p>…</p>, &nbsp;, or a body that is
        // entirely a ul list or a table. Because && binds tighter than ||, each
        // startsWith/endsWith pair is tested together.
        return body.contains("<br/>") || body.contains("<br />") || body.contains("<br>") || wrapWithPTag(body)
                || body.contains("&nbsp;") || body.startsWith("<ul>") && body.endsWith("</ul>")
                || body.startsWith("<table") && body.endsWith("</table>");
    }

    public static boolean wrapWithPTag(String body) {
        return body != null && body.startsWith(TAG_P) && body.endsWith(TAG_P_END);
    }

    /**
     * 去除末尾的两个换行符
     */
    public static CharSequence removeEndDoubleNewLine(CharSequence input) {
        // Removes only one pair of newlines. For example, "a\n\n\n" becomes "a\n".
        if (input != null && input.toString().endsWith(OP_EXT_FLAG)) {
            return input.subSequence(0, input.length()-2);
        }
        return input;
    }

    public static CharSequence getEmojiAndClearHtmlTag(Context context, CharSequence input) {

        // Strips an outer <p> wrapper before emoji spans are applied, so the tags do not show as
        // literal text.
        input = removePTag(input);

        return EmojiTextView.getSmilySpan(context, input);
    }

    /**
     * 移除纯<p>标签
     */
    public static CharSequence removePTag(CharSequence input) {
        // 去掉纯粹<p>xxxxx</p>的标签
        if (input != null && input.length() >= 3) {
            String body = input.toString();
            if (wrapWithPTag(body)) {
                // 截取最后一个<p>之前的部分
                body = body.substring(0, body.lastIndexOf(TAG_P));

                // Unwraps only a single paragraph. For "<p>hi</p>" the text before the last <p> is
                // empty, so the result is "hi". For "<p>a</p><p>b</p>" it is "<p>a</p>", which
                // starts with <p> and contains </p>, so the input is left as is. The 3 and 4 are
                // the lengths of <p> and </p>.
                if (TextUtils.isEmpty(body) || !body.startsWith(TAG_P) || !body.contains(TAG_P_END)) {
                    // 去掉头 <p></p>包围
                    input = input.subSequence(3, input.length());
                    return input.subSequence(0, input.length() - 4);
                }
            }
        }
        return input;
    }

    @VisibleForTesting
    public static <T> Object getLast(Spanned text, Class<T> kind) {
        // Scans the whole text and returns the final element of the array that getSpans returns,
        // or null when there is no span of that kind.
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }
}
