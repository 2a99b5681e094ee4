/*
 * Null-tolerant helpers for HTML parsing, string replacement and turning a byte count into a short
 * size label.
 */
package com.alibaba.icbu.richtext.editor.core.util;

import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;

public class StringUtil {
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        return Html.fromHtml(html);
    }

    public static String readableFileSize(long size) {

        // Zero or negative sizes return "0" with no unit.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The unit index is the whole number of 1024 powers: for 1536, log10(1536)/log10(1024) is
        // about 1.06, giving 1 (KB).
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        double digitSize = (double)size/Math.pow(1024, digitGroups);
        // Truncates to one decimal instead of rounding: 1587 bytes is 1.549 KB, becomes 1.5, and
        // prints "1.5 KB".
        digitSize = (int)(digitSize * 10) / 10.0;
        return new DecimalFormat("#,##0.#").format(digitSize) + " " + units[digitGroups];
    }

    /**
     * 替换字符串，toStr 为 null 时按 "" 替换
     * @param input
     * @param fromStr
     * @param toStr
     * @return
     */
    public static String replaceUseSpaceForNullReplacement(String input, String fromStr, String toStr){
        if ( input == null || fromStr == null ){
            return input;
        }

        toStr = toStr == null ? "" : toStr;
        return input.replace(fromStr, toStr);
    }

    /**
     * Any null argument returns input unchanged; unlike the method above, a null replacement is
     * not treated as "".
     */
    public static String replace(String input, String oldStr, String newStr) {
        if (input == null || oldStr == null || newStr == null) {
            return input;
        } else {
            return input.replace(oldStr, newStr);
        }
    }
}
