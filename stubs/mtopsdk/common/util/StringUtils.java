/*
 * Stand-in for the API gateway SDK's string helpers (mtopsdk).
 */
package mtopsdk.common.util;

public class StringUtils {

    public static boolean isBlank(String str) {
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

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** "first$second", or null when either is blank. */
    public static String concatStr(String first, String second) {
        if (isBlank(first) || isBlank(second)) {
            return null;
        }
        return first + "$" + second;
    }

    public static String concatStr2LowerCase(String first, String second) {
        String key = concatStr(first, second);
        return key == null ? null : key.toLowerCase();
    }
}
