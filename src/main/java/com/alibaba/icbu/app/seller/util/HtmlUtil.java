package com.alibaba.icbu.app.seller.util;

/**
 * It is a util to handle something about html
 * 
 */
public class HtmlUtil {
    private HtmlUtil() {
    }

    /**
     * A null text throws.
     */
    public static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        withinStyle(out, text, 0, text.length());
        return out.toString();
    }

    private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);

            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '\n') {
                out.append("<br/>");

            } else if (c >= 0xD800 && c <= 0xDFFF) {
                // A valid surrogate pair becomes one entity: D83D DE00 gives 0x10000 + (0x3D <<
                // 10) + 0x200 = "&#128512;". Unpaired surrogates are dropped.
                if (c < 0xDC00 && i + 1 < end) {
                    int d = text.charAt(i + 1);
                    if (d >= 0xDC00 && d <= 0xDFFF) {
                        i++;
                        int codepoint = 0x010000 + ((int) c - 0xD800 << 10) + (d - 0xDC00);
                        out.append("&#").append(codepoint).append(";");
                    }
                }
            } else if (c > 0x7E || c < ' ') {
                // Control characters other than newline, DEL and all non-ASCII become decimal
                // entities, e.g. tab gives "&#9;".
                out.append("&#").append((int) c).append(";");
            } else if (c == ' ') {
                // A run of n spaces becomes n−1 "&nbsp;" plus one plain space, so three spaces
                // give "&nbsp;&nbsp; ".
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }

                out.append(' ');
            } else {
                out.append(c);
            }
        }
    }
}
