package com.alibaba.icbu.alisupplier.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers. Every method takes null as input without throwing: a null string is
 * empty, never equal to a non-null one, and null in gives null out where a string is returned.
 */
public class StringUtils {

    public static final String EMPTY = "";

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * Blank means null, empty or whitespace only.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Blank, or the text "null" in any case, as servers send it for a missing value.
     */
    public static boolean isNullString(String str) {
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null || cs1.length() != cs2.length()) {
            return false;
        }
        return cs1.toString().equals(cs2.toString());
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * Like equals, but any two blank values (null, "" or spaces) count as equal.
     */
    public static boolean equalsConsiderBlank(String str1, String str2) {
        if (isBlank(str1) && isBlank(str2)) {
            return true;
        }
        return equals(str1, str2);
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean startsWithIgnoreCase(String str, String prefix) {
        return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }

    public static boolean endsWithIgnoreCase(String str, String suffix) {
        return str != null && suffix != null && suffix.length() <= str.length()
                && str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null && str.contains(searchStr);
    }

    public static boolean contains(String str, char searchChar) {
        return str != null && str.indexOf(searchChar) >= 0;
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        int len = searchStr.length();
        for (int i = 0; i <= str.length() - len; i++) {
            if (str.regionMatches(true, i, searchStr, 0, len)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when either argument is null.
     */
    public static int indexOf(String str, String searchStr) {
        return str == null || searchStr == null ? -1 : str.indexOf(searchStr);
    }

    public static int indexOf(String str, char searchChar) {
        return str == null ? -1 : str.indexOf(searchChar);
    }

    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * Counts the non-overlapping occurrences of sub in str.
     */
    public static int countMatches(String str, String sub) {
        if (isEmpty(str) || isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while ((idx = str.indexOf(sub, idx)) != -1) {
            count++;
            idx += sub.length();
        }
        return count;
    }

    /**
     * True only for a non-empty string of digits; an empty string or a sign gives false.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Letters, digits and spaces only; an empty string passes, null does not.
     */
    public static boolean isAlphanumericSpace(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ') {
                return false;
            }
        }
        return true;
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static String trimToNull(String str) {
        String ts = trim(str);
        return isEmpty(ts) ? null : ts;
    }

    public static String trimToEmpty(String str) {
        return str == null ? EMPTY : str.trim();
    }

    public static String lowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return Character.toTitleCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * A negative start counts from the end; the start is clamped to the string.
     */
    public static String substring(String str, int start) {
        if (str == null) {
            return null;
        }
        if (start < 0) {
            start = str.length() + start;
        }
        if (start < 0) {
            start = 0;
        }
        if (start > str.length()) {
            return EMPTY;
        }
        return str.substring(start);
    }

    /**
     * Negative indexes count from the end; both are clamped to the string.
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        if (end < 0) {
            end = str.length() + end;
        }
        if (start < 0) {
            start = str.length() + start;
        }
        if (end > str.length()) {
            end = str.length();
        }
        if (start > end) {
            return EMPTY;
        }
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        return str.substring(start, end);
    }

    /**
     * The text after the first separator; empty when the separator is not there.
     */
    public static String substringAfter(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (separator == null) {
            return EMPTY;
        }
        int pos = str.indexOf(separator);
        return pos == -1 ? EMPTY : str.substring(pos + separator.length());
    }

    /**
     * The text before the first separator; the whole string when the separator is not there.
     */
    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.isEmpty()) {
            return EMPTY;
        }
        int pos = str.indexOf(separator);
        return pos == -1 ? str : str.substring(0, pos);
    }

    /**
     * Cuts str to at most length characters from start and ends a cut text with "...".
     */
    public static String subStringWithEllipsis(String str, int start, int length) {
        if (str == null) {
            return null;
        }
        if (start < 0) {
            start = 0;
        }
        if (start >= str.length()) {
            return EMPTY;
        }
        if (str.length() - start <= length) {
            return str.substring(start);
        }
        return str.substring(start, start + length) + "...";
    }

    /**
     * Replaces every occurrence of searchStr, taken literally.
     */
    public static String replace(String text, String searchStr, String replacement) {
        if (isEmpty(text) || isEmpty(searchStr) || replacement == null) {
            return text;
        }
        return text.replace(searchStr, replacement);
    }

    public static String replaceLast(String text, String searchStr, String replacement) {
        if (isEmpty(text) || isEmpty(searchStr) || replacement == null) {
            return text;
        }
        int pos = text.lastIndexOf(searchStr);
        if (pos == -1) {
            return text;
        }
        return text.substring(0, pos) + replacement + text.substring(pos + searchStr.length());
    }

    /**
     * Fills the placeholders of a multi-language text with values, in order: indexed ones
     * ("{0}", "%1$s") take the value at their index, plain ones ("%s", "%d") take the next value.
     */
    public static String replaceMtlFlag(String template, String... values) {
        if (template == null || values == null || values.length == 0) {
            return template;
        }
        String result = template;
        for (int i = 0; i < values.length; i++) {
            String value = values[i] == null ? EMPTY : values[i];
            result = result.replace("{" + i + "}", value);
            result = result.replace("%" + (i + 1) + "$s", value);
            result = result.replace("%" + (i + 1) + "$d", value);
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c == '%' && i + 1 < result.length() && (result.charAt(i + 1) == 's' || result.charAt(i + 1) == 'd')
                    && next < values.length) {
                sb.append(values[next] == null ? EMPTY : values[next]);
                next++;
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Drops the leading zeros that carry no meaning in a number text: "007" gives "7", "0.5" and
     * "0" stay as they are.
     */
    public static String filterUnMeanZero(String text) {
        if (isEmpty(text)) {
            return text;
        }
        int i = 0;
        while (i < text.length() - 1 && text.charAt(i) == '0' && text.charAt(i + 1) != '.') {
            i++;
        }
        return text.substring(i);
    }

    public static String concatStr(String str1, String str2) {
        StringBuilder sb = new StringBuilder();
        if (str1 != null) {
            sb.append(str1);
        }
        if (str2 != null) {
            sb.append(str2);
        }
        return sb.toString();
    }

    /**
     * Splits on any of the separator characters; adjacent separators give no empty tokens.
     * A null separator splits on whitespace.
     */
    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            boolean sep = separatorChars == null ? Character.isWhitespace(c) : separatorChars.indexOf(c) >= 0;
            if (sep) {
                if (token.length() > 0) {
                    list.add(token.toString());
                    token.setLength(0);
                }
            } else {
                token.append(c);
            }
        }
        if (token.length() > 0) {
            list.add(token.toString());
        }
        return list.toArray(new String[0]);
    }

    public static String[] split(String str, char separatorChar) {
        return split(str, String.valueOf(separatorChar));
    }

    /**
     * Splits on the whole separator string; adjacent separators give no empty tokens.
     */
    public static String[] splitByWholeSeparator(String str, String separator) {
        if (str == null) {
            return null;
        }
        if (isEmpty(separator)) {
            return split(str, (String) null);
        }
        List<String> list = new ArrayList<>();
        int start = 0;
        int pos;
        while ((pos = str.indexOf(separator, start)) != -1) {
            if (pos > start) {
                list.add(str.substring(start, pos));
            }
            start = pos + separator.length();
        }
        if (start < str.length()) {
            list.add(str.substring(start));
        }
        return list.toArray(new String[0]);
    }

    /**
     * Null elements join as empty text; a null array gives null.
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] array, char separator) {
        return join(array, String.valueOf(separator));
    }

    public static String join(Iterable<?> iterable, String separator) {
        if (iterable == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = iterable.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o != null) {
                sb.append(o);
            }
            if (it.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String join(Iterable<?> iterable, char separator) {
        return join(iterable, String.valueOf(separator));
    }
}
