package com.alibaba.icbu.app.seller.util;

import java.util.regex.Pattern;

/**
 * String checks of the app: null-safe emptiness, the "null" text that servers send for a missing
 * value, equality, joining and filling of "{0}" style templates.
 */
public class StringUtil {

    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?[0-9][0-9\\- ]{5,19}$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Null, empty or whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Null, or the text "null" in any case.
     */
    public static boolean isNull(String str) {
        return str == null || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmptyOrNull(String str) {
        return isEmpty(str) || isNull(str);
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean isEqual(String str1, String str2) {
        return equals(str1, str2);
    }

    /**
     * Null elements join as empty text; null for a null array.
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

    /**
     * Index of value in array, -1 when it isn't there.
     */
    public static int findValueInArray(String[] array, String value) {
        if (array == null || value == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts values[i] in place of each "{i}" of the template.
     */
    public static String fillString(String template, String[] values) {
        if (template == null || values == null) {
            return template;
        }
        String result = template;
        for (int i = 0; i < values.length; i++) {
            result = result.replace("{" + i + "}", values[i] == null ? "" : values[i]);
        }
        return result;
    }

    /**
     * Digits with an optional leading "+", spaces or dashes between, 6 to 20 characters.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }

    public static boolean hasNumber(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlphabet(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any printable ASCII character that is neither a letter nor a digit nor a space.
     */
    public static boolean hasSymbol(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c > ' ' && c < 127 && !Character.isLetterOrDigit(c)) {
                return true;
            }
        }
        return false;
    }
}
