/*
 * Turns rich-text HTML from chat messages into Android Spanned text for TextViews. Both handleHtml
 * variants first collapse each table to an empty <table></table> and replace other tags with a
 * space. Html.fromHtml then parses the rest with a custom TagHandler that prefixes list items with
 * bullets or numbers. The TextView variant also uses start and end with the Table marker to
 * replace each table with an icon and a tappable hint sized to the view's line height. A trailing
 * double newline is trimmed from both results.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.support.func.AFunc1;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import org.xml.sax.XMLReader;

public class HtmlUtil {

    public static final String OP_EXT_FLAG = "\n\n";

    /**
     * Sets a zero-length SPAN_MARK_MARK span at the current end of out; such a span keeps its
     * offset when text is inserted there, so end can later find where the element began.
     */
    public static void start(SpannableStringBuilder out, Object mark) {
        int len = out.length();
        out.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Returns the last span of the given kind over the whole text, or null when there is none.
     */
    private static <T> Object getLast(Spanned text, Class<T> kind) {
        T[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

    /**
     * Pairs with start: it finds the last marker of mClass, takes the marker's position as the
     * element start and the current length as the end, removes the marker and passes the range to
     * func. A marker at 10 with 25 characters of output gives HtmlObj(out, 10, 25).
     */
    public static <T> void end(SpannableStringBuilder out, Class<T> mClass, AFunc1<HtmlObj> func) {
        int len = out.length();
        Object obj = getLast(out, mClass);
        int where = out.getSpanStart(obj);
        out.removeSpan(obj);
        func.call(new HtmlObj(out, where, len));
    }

    /**
     * Read-only carrier for the builder and the start and end offsets of one closed element,
     * handed to the callback in end.
     */
    public static class HtmlObj {
        private SpannableStringBuilder mStringBuilder;
        private int mStartPos;
        private int mEndPos;

        public HtmlObj(SpannableStringBuilder out, int where, int len) {
            mStringBuilder = out;
            mStartPos = where;
            mEndPos = len;
        }

        public SpannableStringBuilder getStringBuilder() {
            return mStringBuilder;
        }

        public int getStartPos() {
            return mStartPos;
        }

        public int getEndPos() {
            return mEndPos;
        }
    }

    public static class HtmlTag {
        /**
         * Table is an empty marker type, and only its class identity matters when getLast searches
         * for it.
         */
        public static class Table {

        }
    }

    public static CharSequence handleHtml(String text) {
        // Null or empty input yields null rather than an empty string.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // (?is) makes the table match case-insensitive and lets it span line breaks, and the lazy
        // .*? keeps separate tables apart. The second pass turns every other tag into a space, but
        // the lookahead checks only the leading characters, so tags such as <pre> or <link> also
        // survive because they start with p or li.
        String htmlText = text.replaceAll("(?is)<table.*?>.*?</table>", "<table></table>").replaceAll("<(?!strong|/strong|table|/table|p|/p|li|/li|ul|/ul|ol|/ol)(.*?)>", " ");
        CharSequence charText = Html.fromHtml(htmlText, null, new Html.TagHandler() {
            // The handler keeps state across tags. first flips on every li callback: one call
            // appends the prefix and the next resets it. parent is the last list tag seen, and
            // index counts ol items, so two ol items reaching the handler get "1. " and "2. ", and
            // each new ol restarts at 1.
            boolean first = true;
            String parent = null;
            int index = 1;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (tag.equals("ul")) {
                    parent = "ul";
                } else if (tag.equals("ol")) {
                    parent = "ol";
                    if (opening) {
                        index = 1;
                    }
                }
                if (tag.equals("li")) {
                    // Any li outside an ol, including one before any list tag has been seen, gets
                    // a bullet.
                    if (!"ol".equals(parent)) {
                        if (first) {
                            output.append("\n\t" + "•");
                            first = false;
                        } else {
                            first = true;
                        }
                    } else {
                        if (first) {
                            output.append("\n\t" + index + ". ");
                            first = false;
                            index++;
                        } else {
                            first = true;
                        }
                    }
                }
            }
        });
        // Exactly one trailing OP_EXT_FLAG is removed, so the text does not end in a blank line.
        if (charText.toString().endsWith(OP_EXT_FLAG)) {
            return charText.subSequence(0, charText.length() - OP_EXT_FLAG.length());
        } else {
            return charText;
        }
    }

    public static CharSequence handleHtml(final TextView view, String text, final OnDoubleTabListener listener) {
        if (view == null || TextUtils.isEmpty(text)) {
            return null;
        }

        final Context context = view.getContext();
        String htmlText = text.replaceAll("(?is)<table.*?>.*?</table>", "<table></table>").replaceAll("<(?!strong|/strong|table|/table|p|/p|li|/li|ul|/ul|ol|/ol)(.*?)>", " ");
        CharSequence charText = Html.fromHtml(htmlText, null, new Html.TagHandler() {
            boolean first = true;
            String parent = null;
            int index = 1;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (tag.equals("ul")) {
                    parent = "ul";
                } else if (tag.equals("ol")) {
                    parent = "ol";
                    if (opening) {
                        index = 1;
                    }
                }
                if (tag.equals("li")) {
                    if (!"ol".equals(parent)) {
                        if (first) {
                            output.append("\n\t" + "•");
                            first = false;
                        } else {
                            first = true;
                        }
                    } else {
                        if (first) {
                            output.append("\n\t" + index + ". ");
                            first = false;
                            index++;
                        } else {
                            first = true;
                        }
                    }
                }

                // Only this variant handles tables: the opening tag drops a Table marker, and the
                // closing tag replaces the marked range. The casts expect fromHtml to pass a
                // SpannableStringBuilder as output.
                if (TextUtils.equals(tag, "table")) {
                    if (opening) {
                        start((SpannableStringBuilder) output, new HtmlTag.Table());
                    } else {
                        end((SpannableStringBuilder) output, HtmlTag.Table.class, new AFunc1<HtmlObj>() {
                            @Override
                            public void call(HtmlObj obj) {
                                SpannableStringBuilder builder = obj.getStringBuilder();
                                int startPos = obj.getStartPos();
                                int endPos = obj.getEndPos();
                                if (startPos == endPos) { //空表格时补一个占位字符
                                    builder.insert(startPos, " ");
                                    endPos++;
                                }
                                // The hint is a leading space plus the localized string, so its
                                // length is one more than the string's length.
                                String tabTipMsg = " " + context.getString(R.string.Atm_View_The_From);
                                // A newline is inserted unless the table already starts the text
                                // or a line; startPos then moves past it so the spans cover the
                                // placeholder, not the newline.
                                boolean needPadding = startPos > 0 && builder.charAt(startPos - 1) != '\n';
                                // "ImagePlaceholder" is 16 characters long, which is why the spans
                                // below use startPos + 16.
                                builder.replace(startPos, endPos, (needPadding ? "\n" : "") + "ImagePlaceholder" + tabTipMsg);
                                if (needPadding) {
                                    startPos++;
                                }

                                // 表格图标高度与行高一致
                                int imgTargetHeight = view.getLineHeight();
                                Drawable sourceDrawable;
                                ImageSpan span;
                                // With a positive line height the width stays intrinsic while the
                                // height is forced to the line height, so the icon can be
                                // stretched vertically; otherwise the drawable keeps its intrinsic
                                // size.
                                if (imgTargetHeight > 0) {
                                    sourceDrawable = ContextCompat.getDrawable(context, R.drawable.ic_rich_table_icon);
                                    sourceDrawable.setBounds(0, 0, sourceDrawable.getIntrinsicWidth(), imgTargetHeight);
                                    span = new ImageSpan(sourceDrawable);
                                } else {
                                    span = new ImageSpan(context, R.drawable.ic_rich_table_icon);
                                }

                                // The image covers exactly the 16 placeholder characters.
                                builder.setSpan(span, startPos, startPos + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // With no listener the hint is coloured but not clickable. The
                                // clickable range skips the hint's leading space: a 10-character
                                // localized string gives a hint of 11, so the range runs from
                                // startPos + 17 to startPos + 27. A ClickableSpan reacts to taps
                                // only when the TextView uses a link movement method.
                                if (listener != null) {
                                    builder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            listener.onDoubleTap();
                                        }
                                    }, startPos + 16 + 1, startPos + 16 + tabTipMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // The colour covers the whole hint, leading space included.
                                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_B1_5)),
                                        startPos + 16, startPos + 16 + tabTipMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        });
                    }
                }
            }
        });

        if (charText.toString().endsWith(OP_EXT_FLAG)) {
            return charText.subSequence(0, charText.length() - OP_EXT_FLAG.length());
        } else {
            return charText;
        }
    }

    /**
     * Invoked from the table hint's ClickableSpan onClick.
     */
    public interface OnDoubleTabListener {
        void onDoubleTap();
    }
}
