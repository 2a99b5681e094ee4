package android.alibaba.support.util;

import android.text.Editable;

/**
 * Cleans the text of an amount field as it is typed: no leading zero before a digit, no leading
 * dot, one dot at most, and a bounded number of decimals.
 */
public class TextWatcherUtil {

    /**
     * "05" becomes "5": a zero that starts the text and is followed by a digit is removed.
     */
    public static void deleteBlankByZeroStart(Editable s) {
        if (s != null && s.length() > 1 && s.charAt(0) == '0' && Character.isDigit(s.charAt(1))) {
            s.delete(0, 1);
        }
    }

    /**
     * A dot that starts the text is removed, since an amount starts with a digit.
     */
    public static void deleteDotbyNumberStart(Editable s) {
        if (s != null && s.length() > 0 && s.charAt(0) == '.') {
            s.delete(0, 1);
        }
    }

    /**
     * Keeps the first dot and drops every later one: "1.2.3" gives "1.23".
     */
    public static String deleteRepeatDot(String s) {
        if (s == null) {
            return null;
        }
        int firstDot = s.indexOf('.');
        if (firstDot < 0 || s.indexOf('.', firstDot + 1) < 0) {
            return s;
        }
        StringBuilder result = new StringBuilder(s.length());
        result.append(s, 0, firstDot + 1);
        for (int i = firstDot + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '.') {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Cuts the decimals after the dot down to {@code width} digits; text with fewer comes back
     * as it is.
     */
    public static CharSequence deleteAboveNumberWidth(CharSequence s, int width) {
        if (s == null) {
            return null;
        }
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot >= 0 && text.length() - dot - 1 > width) {
            return s.subSequence(0, dot + 1 + width);
        }
        return s;
    }
}
