package anet.channel.util;

/**
 * String helpers of the network channel: blank checks, comparison and joining.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** Whether the text has something other than white space. */
    public static boolean f(String str) {
        return !isBlank(str);
    }

    /** Whether the text is null or white space only. */
    public static boolean g(String str) {
        return isBlank(str);
    }

    /** The parts joined into one string. */
    public static String e(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    public static boolean isStringEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
